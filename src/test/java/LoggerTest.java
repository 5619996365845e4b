import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the real program as its own process in a working folder of its own and answers its two
 * file dialogs by keyboard with xdotool; needs an X display (xvfb-run) and xdotool.
 */
public class LoggerTest {
  @Rule public TemporaryFolder tmp=new TemporaryFolder();
  File work;

  /**
   * run the program: pick log (or cancel the load dialog when null), then pick report (or
   * cancel the save dialog when null); returns the exit code.
   */
  int run(File log,File report) throws Exception {
    work=tmp.newFolder();
    Process p=new ProcessBuilder(System.getProperty("java.home")+"/bin/java","-cp",
        new File("target/classes").getAbsolutePath(),"Logger").directory(work).inheritIO().start();
    answer("Find the",log);
    answer("Save the",report);
    assertTrue("program did not exit",p.waitFor(60,TimeUnit.SECONDS));
    return p.exitValue();
  }
  /**
   * wait for the dialog whose title starts with title; type f's path and Enter, or Escape.
   */
  void answer(String title,File f) throws Exception {
    String w=xdo("search","--sync","--onlyvisible","--name",title).split("\n")[0];
    // GTK's chooser takes the keyboard only after a click inside it.
    xdo("mousemove","--window",w,"390","300","click","1");
    if (f==null) {
      xdo("key","Escape");
      return;
    }
    if (title.startsWith("Find")) xdo("key","ctrl+l");
    // The field drops the first "/" typed into it; "//" is the same folder if it does not.
    xdo("type","/"+f.getAbsolutePath());
    xdo("key","Return");
  }
  String xdo(String... args) throws Exception {
    String[] cmd=new String[args.length+1];
    cmd[0]="xdotool";
    System.arraycopy(args,0,cmd,1,args.length);
    Process p=new ProcessBuilder(cmd).redirectErrorStream(true).start();
    if (!p.waitFor(60,TimeUnit.SECONDS)) {
      p.destroy();
      fail("no window answered: xdotool "+String.join(" ",args));
    }
    return new String(p.getInputStream().readAllBytes());
  }
  /**
   * write lines as a log in a folder of its own, pick it and save the report into a third
   * folder; returns the saved report.
   */
  String report(String... lines) throws Exception {
    File log=new File(tmp.newFolder(),"game.log"),report=new File(tmp.newFolder(),"report.txt");
    Files.write(log.toPath(),String.join("\n",lines).getBytes());
    assertEquals(0,run(log,report));
    return new String(Files.readAllBytes(report.toPath()));
  }
  /**
   * the statistics block of the named player in the saved report.
   */
  String block(String report,String name) {
    int i=report.indexOf("Stats for \""+name+"\"\n");
    assertTrue(name+" missing from:\n"+report,i>=0);
    return report.substring(i,report.indexOf("\n\n",i));
  }
  /**
   * the counters of a block in report order: flag got, captured, lost, base and carrier defence,
   * rescued, killed carrier, telefragged, lava, suicides, total kills, total deaths.
   */
  String counts(String block) {
    return block.replaceAll("(?s)^.*?-\n","").replaceAll("[^0-9\n]","").trim().replaceAll("\\s+"," ");
  }

  @Test public void kills() throws Exception {
    String r=report(
      "Carol was caught by Bob's grapple",
      "Alice ate Bob's rocket",
      "Alice was railed by Bob",
      "Alice was railed by Bob",
      "Carol saw the pretty lights from Bob's BFG",
      "Bob caught Carol's handgrenade",
      "Carol was blasted by Alice",
      "Bob was melted by Carol's hyperblaster",
      "Carol was cut in half by Alice's chaingun",
      "Alice was blown away by Carol's super shotgun",
      "Alice was shredded by Carol's shrapnel",
      "Bob was fragged by Alice",
      "Dave entered the game",
      "Dave: Alice was railed by Dave");
    assertEquals(0,work.list().length);
    assertTrue(block(r,"ALICE").startsWith("Stats for \"ALICE\"\n"+
      "\tkilled CAROL with the CHAIN GUN 1 times.\n"+
      "\tkilled CAROL with the BLASTER 1 times.\n\t-"));
    assertTrue(block(r,"BOB").startsWith("Stats for \"BOB\"\n"+
      "\tkilled ALICE with the RAIL GUN 2 times.\n"+
      "\tkilled ALICE with the ROCKET LAUNCHER 1 times.\n"+
      "\tkilled CAROL with the BFG 1 times.\n"+
      "\tkilled CAROL with the GRAPPLE 1 times.\n\t-"));
    assertTrue(block(r,"CAROL").startsWith("Stats for \"CAROL\"\n"+
      "\tkilled ALICE with the GRENADE LAUNCHER 1 times.\n"+
      "\tkilled ALICE with the SUPER SHOTGUN 1 times.\n"+
      "\tkilled BOB with the HYPER BLASTER 1 times.\n"+
      "\tkilled BOB with the GRENADE LAUNCHER 1 times.\n\t-"));
    assertTrue(counts(block(r,"ALICE")).endsWith(" 2 5"));
    assertTrue(counts(block(r,"BOB")).endsWith(" 5 3"));
    assertTrue(counts(block(r,"CAROL")).endsWith(" 4 4"));
    assertTrue(r.indexOf("\"ALICE\"")<r.indexOf("\"BOB\"")&&r.indexOf("\"BOB\"")<r.indexOf("\"CAROL\""));
    assertFalse(r.contains("DAVE"));
    assertTrue(r.endsWith("\n\n===============================\nEND OF REPORT"));
  }

  @Test public void events() throws Exception {
    String r=report(
      "Alice got the RED flag!",
      "Alice captured the BLUE flag!",
      "Bob lost the RED flag!",
      "Carol returned the RED flag!",
      "Bob gets an assist for returning the flag!",
      "Carol gets an assist for fragging the flag carrier!",
      "Alice defends the RED base.",
      "Bob defends the RED's flag carrier.",
      "Carol tried to invade Alice's personal space",
      "Bob does a back flip into the lava",
      "Alice blew himself up",
      "Carol tripped on her own grenade");
    assertEquals("1 1 0 1 0 0 0 0 0 1 0 0",counts(block(r,"ALICE")));
    assertEquals("0 0 1 0 1 1 0 0 1 0 0 0",counts(block(r,"BOB")));
    assertEquals("0 0 0 0 0 1 1 1 0 1 0 1",counts(block(r,"CAROL")));
    assertTrue(block(r,"ALICE").contains("\tno kills LOOSER!\n"));
  }

  @Test public void cancel() throws Exception {
    File report=new File(tmp.newFolder(),"report.txt");
    assertEquals(0,run(null,report));
    assertEquals("===============================\nEND OF REPORT",
      new String(Files.readAllBytes(report.toPath())));
    assertEquals(0,run(null,null));
    assertEquals(0,work.list().length);
  }
}
