/*
 * Reads a server log picked through a load dialog and turns each line into per-player counters. It
 * then writes a report to a file picked through a save dialog and ends the JVM. Every line passes
 * through parseLine, which uppercases it, takes the leading name with getVictim and matches fixed
 * phrases to pick a flag action, suicide, defence or kill. All counters live in thePlayers, a
 * Vector of Player kept sorted by name. addVictimized, addFlagAction and addKillToPlayer each find
 * a player by exact name or create one through addPlayer, and saveResults prints each player's
 * statistics in that sorted order.
 */
import java.awt.FileDialog;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * QuakeII External Logger for Deathmatch games
 */
public class Logger {
  /**
   * parent frame for the file dialogs.
   */
  Frame theFrame=null;
  /**
   * vector of players processed.
   */
  Vector thePlayers=new Vector();
  /**
   * list of words in the standard quake logfile that look
   * like the verb in a sentence that should separate the murderer 
   * and the victim.
   */
  private static final String[] nameBreaks={
    " GOT "," CAPTURED "," WAS "," LOST "," ATE "," RETURNED ",
    " KILLED ","TRIPPED"," SAW "," COULDN'T "," ALMOST "," GETS ",
    " DEFENDS "," TRIED "," DOES "," BLEW "," SANK "," CAUGHT "," TRIPPED "," DIDN'T "," SHOULD "
  };
  /**
   * constructor for the logger: reads a log, saves the
   * processed results and exits.
   */
  public Logger() {
    // The frame only parents the modal dialogs. Parsing must finish before saving, because
    // saveResults reads thePlayers as processFile left it. If the load dialog is cancelled, the
    // save dialog still appears and writes a report with only the closing line.
    theFrame=new Frame();
    processFile();
    saveResults();
    theFrame.dispose();
    // exit(0) ends the process right after the report, whatever AWT threads the dialogs started.
    Runtime.getRuntime().exit(0);
  }
  /**
   * the "name" victim was victimized by something
   */
  public void addVictimized(String victim) {
    // Lookup is a linear, exact, case-sensitive match on the name. A new player starts at
    // wasvictim 1 rather than 0 because this call is itself the first time.
    Player p=null;
    for (int i=0;i<thePlayers.size();i++) {
      p=(Player) thePlayers.elementAt(i);
      if (p.name.equals(victim)) {
        p.wasvictim++;
        return;
      }
    }
    p=new Player(victim);
    p.wasvictim=1;
    addPlayer(p);
  }
  /**
   * save the quake log results of the standard quakelog.
   */
  public void saveResults() {
    String theFile=null;
    Player p=null;
    File f=null;
    PrintWriter io=null;
    FileDialog fd=new FileDialog(theFrame,"Save the Processed Log",FileDialog.SAVE);
    fd.show();
    // getFile returns null when the dialog is cancelled, and then nothing is written.
    if ((theFile=fd.getFile())==null) return;
    f=new File(fd.getDirectory(),theFile);
    try {
      io=new PrintWriter(new FileWriter(f));
    } catch (Exception e) {
      System.err.println("error opening file "+'"'+theFile+'"'+":\r\n\t"+e.toString());
      return;
    }
    try {
      // Players are printed in thePlayers order, ascending by name, and the end marker follows the
      // last block.
      for (int i=0;i<thePlayers.size();i++) {
        p=(Player) thePlayers.elementAt(i);
        io.print(p.getStatistics());
      }
      io.print("===============================\nEND OF REPORT");
    } catch (Exception e) {
      System.err.println("error writing file "+'"'+theFile+'"'+":\r\n\t"+e.toString());
      return;
    }
    try {
      io.close();
    } catch (Exception e) {}
  }
  /**
   * main method for running this program.
   */
  public static void main(String [] args) {
    new Logger();

  }
  /**
   * add a player to the players list.
   */
  public void addPlayer(Player p) {
    // Keeps thePlayers sorted ascending by String.compareTo by placing the new player before the
    // first entry whose name is equal or greater. E.g. with [ALICE, CAROL], BOB compares negative
    // with ALICE, then positive with CAROL, and lands at index 1. A name past all entries is
    // appended.
    Player ap=null;
    for (int i=0;i<thePlayers.size();i++) {
      ap=(Player) thePlayers.elementAt(i);
      if (ap.name.compareTo(p.name)>=0) {
        thePlayers.insertElementAt(p,i);
        return;
      }
    }
    thePlayers.addElement(p);
  }
  /**
   * add flag and other actions to the named player.
   */
  public void addFlagAction(String name,int flagGet,int flagCapture,int baseDefend,
                            int carrierdefend,int returned,int lost,int assist,
                            int suicides,int tele,int lava) {
    // Each argument is an amount added to one counter, so callers pass 1 in the slot for the event
    // and 0 elsewhere. The found-player and new-player paths add the same fields.
    Player p=null;
    for (int i=0;i<thePlayers.size();i++) {
      p=(Player) thePlayers.elementAt(i);
      if (p.name.equals(name)) {
        p.flagGet+=flagGet;
        p.flagCapture+=flagCapture;
        p.baseDefend+=baseDefend;
        p.carrierdefend+=carrierdefend;
        p.flagReturns+=returned;
        p.lostFlag+=lost;
        p.killedCarrier+=assist;
        p.suicides+=suicides;
        p.telefragged+=tele;
        p.lavajumps+=lava;
        return;
      }
    }
    p=new Player(name);
    p.flagGet+=flagGet;
    p.flagCapture+=flagCapture;
    p.baseDefend+=baseDefend;
    p.carrierdefend+=carrierdefend;
    p.flagReturns+=returned;
    p.lostFlag+=lost;
    p.killedCarrier+=assist;
    p.suicides+=suicides;
    p.telefragged+=tele;
    p.lavajumps+=lava;
    addPlayer(p);
  }
  /**
   * add a kill to the named player.
   */
  public void addKillToPlayer(String name,String victim,int weapon) {
    // Counting per victim and weapon is left to Player.addKill.
    Player p=null;
    for (int i=0;i<thePlayers.size();i++) {
      p=(Player) thePlayers.elementAt(i);
      if (p.name.equals(name)) {
        p.addKill(victim,weapon);
        return;
      }
    }
    p=new Player(name);
    p.addKill(victim,weapon);
    addPlayer(p);
  }
  /**
   * parse the line using simple string functions and put the
   * data into the players list.
   */
  public void parseLine(String s) {
    String victim=null,victor=null;
    // -1 means no weapon found, so no kill is recorded
    int weapon=-1;
    int ypos=0,zpos=0;
    // Uppercasing first makes every phrase test and every stored name case-insensitive, so "Bob"
    // and "BOB" are one player.
    s=s.toUpperCase();
    // Lines announcing joins, connections, entries or overflows, and any line holding a colon,
    // carry no stats and are dropped before any name is parsed.
    if (s.indexOf("JOINED")>=0||s.indexOf("CONNECTED")>=0||
        s.indexOf("ENTERED")>=0||s.indexOf("OVERFLOWED")>=0||s.indexOf(":")>=0)
      return;
    // getVictim returns the text before the first verb phrase. For flag, defence, lava and suicide
    // lines that is the acting player; for kill lines it is the one killed.
    victim=getVictim(s);
    // These checks run in order and each returns, so a line matching several phrases counts only
    // for the first one tested.
    if (s.indexOf("GOT THE")>=0) {
      addFlagAction(victim,1,0,0,0,0,0,0,0,0,0);
      return;
    }
    if (s.indexOf("CAPTURED THE")>=0) {
      addFlagAction(victim,0,1,0,0,0,0,0,0,0,0);
      return;
    }
    if (s.indexOf("RETURNED THE")>=0||s.indexOf("ASSIST FOR RETURNING")>=0) {
      addFlagAction(victim,0,0,0,0,1,0,0,0,0,0);
      return;
    }
    if (s.indexOf("LOST THE")>=0) {
      addFlagAction(victim,0,0,0,0,0,1,0,0,0,0);
      return;
    }
    if (s.indexOf(" AN ASSIST FOR ")>=0) {
      addFlagAction(victim,0,0,0,0,0,0,1,0,0,0);
      return;
    }
    // A " TRIED TO INVADE " line both raises the named player's telefragged count and counts as
    // that player being killed.
    if (s.indexOf(" TRIED TO INVADE ")>=0) {
      addFlagAction(victim,0,0,0,0,0,0,0,0,1,0);
      addVictimized(victim);
      return;
    }
    if (s.indexOf("INTO THE LAVA")>=0) {
      addFlagAction(victim,0,0,0,0,0,0,0,0,0,1);
      return;
    }
    if (s.indexOf("BLEW HIMSELF")>=0||s.indexOf("BLEW HERSELF")>=0||
        s.indexOf("SANK LIKE A ROCK")>=0||s.indexOf("KILLED HIMSELF")>=0||
        s.indexOf("KILLED HERSELF")>=0||s.indexOf(" TRIPPED ON ")>=0||
        s.indexOf("SHOULD HAVE USED")>=0) {
      addFlagAction(victim,0,0,0,0,0,0,0,1,0,0);
      return;
    }
    // "DEFEND" with "FLAG" anywhere in the line goes to carrierdefend; otherwise it goes to
    // baseDefend.
    if (s.indexOf("DEFEND")>=0) {
      if (s.indexOf("FLAG")>=0)
        addFlagAction(victim,0,0,0,1,0,0,0,0,0,0);
      else
        addFlagAction(victim,0,0,1,0,0,0,0,0,0,0);
      return;
    }
    // ok. this is all to figure out the victor and the weapon.
    if ((ypos=s.indexOf("ALMOST DODGED"))>0) {
      ypos+="ALMOST DODGED".length()+1;
      zpos=s.indexOf("'S ",ypos);
      victor=s.substring(ypos,zpos);
      weapon=Player.ROCKET;
      addVictimized(victim);
    } else
    if ((zpos=s.indexOf(" ATE "))>0&&
        (s.indexOf(" ROCKET"))>0) {
      ypos=zpos+" ATE ".length();
      zpos=s.indexOf("'S ",ypos);
      victor=s.substring(ypos,zpos);
      weapon=Player.ROCKET;
      addVictimized(victim);
    } else
    if ((ypos=s.indexOf("COULDN'T HIDE FROM"))>0) {
      ypos+="COULDN'T HIDE FROM".length()+1;
      zpos=s.indexOf("'S ",ypos);
      victor=s.substring(ypos,zpos);
      weapon=Player.BFG;
      addVictimized(victim);
    } else
    if ((zpos=s.indexOf("PRETTY LIGHTS FROM"))>0) {
      ypos=zpos+"PRETTY LIGHTS FROM".length()+1;
      zpos=s.indexOf("'S ",ypos);
      victor=s.substring(ypos,zpos);
      weapon=Player.BFG;
      addVictimized(victim);
    } else
    if ((zpos=s.indexOf("WAS DISINTEGRATED BY"))>0) {
      ypos=zpos+"WAS DISINTEGRATED BY".length()+1;
      zpos=s.indexOf("'S ",ypos);
      victor=s.substring(ypos,zpos);
      weapon=Player.BFG;
      addVictimized(victim);
    } else
    if (((ypos=s.indexOf(" CAUGHT "))>0||
         (zpos=s.indexOf(" DIDN'T SEE "))>0)&&
        s.indexOf("GRENADE")>0) {
      if (ypos>0) {
        ypos+=" CAUGHT ".length();
        zpos=s.indexOf("'S ",ypos);
      } else {
        ypos=zpos+" DIDN'T SEE ".length();
        zpos=s.indexOf("'S ",ypos);
      }
      victor=s.substring(ypos,zpos);
      weapon=Player.GRENADE;
      addVictimized(victim);
    } else
    if ((ypos=s.indexOf(" BY "))>0&&
        (s.indexOf(" WAS "))>0) {
      ypos+=" BY ".length();
      if ((zpos=s.indexOf("'S ",ypos))>0)
        victor=s.substring(ypos,zpos);
      else
        victor=s.substring(ypos);
      // The first matching phrase picks the weapon. If none matches, weapon stays -1, so the
      // victim's wasvictim still rises but no kill is recorded for the victor.
      if (s.indexOf("'S HYPERBLASTER")>0)
        weapon=Player.HYPERBLASTER;
      else
      if (s.indexOf(" WAS RAILED BY ")>0)
        weapon=Player.RAILGUN;
      else
      if (s.indexOf("'S CHAINGUN")>0)
        weapon=Player.CHAINGUN;
      else
      if (s.indexOf("'S SUPER SHOTGUN")>0)
        weapon=Player.SSHOTGUN;
      else
      if (s.indexOf(" MACHINEGUNNED ")>0)
        weapon=Player.MACHINEGUN;
      else
      if (s.indexOf("'S GRAPPLE")>0)
        weapon=Player.GRAPPLE;
      else
      if (s.indexOf("'S GRENADE")>0||s.indexOf("HANDGRENADE")>0||s.indexOf("'S SHRAPNEL")>0)
        weapon=Player.GRENADE;
      else
      if (s.indexOf("'S SHOTGUN")>0||s.indexOf(" GUNNED DOWN ")>0)
        weapon=Player.SHOTGUN;
      else
      if (s.indexOf("BLAST")>0)
        weapon=Player.BLASTER;
      addVictimized(victim);
    }
    // A line that matched no branch leaves weapon at -1 and records nothing here.
    if (weapon>=0) addKillToPlayer(victor,victim,weapon);
  }
  /**
   * get the name of the victim
   */
  public String getVictim(String line) {
    // Tries each space in turn as the end of the name and stops at the first one followed by a
    // name-break word, so names may contain spaces. In "BIG BOB WAS RAILED BY X", the space at 3
    // is followed by " BOB", which is no break. The space at 7 is followed by " WAS ", giving "BIG
    // BOB".
    int lpos=0;
    int npos=0;
    while (true) {
      npos=line.indexOf(" ",lpos);
      if (npos<0) {
        System.err.println("no name break found in line: "+line);
        // With no break found, the line is logged and an empty name is returned, which callers
        // still use as a player name.
        return "";
      }
      String rest=line.substring(npos);
      for (int i=0;i<nameBreaks.length;i++)
        if (rest.startsWith(nameBreaks[i]))
          return line.substring(0,npos);
      // The next search starts after this space, so each space is tested once.
      lpos=npos+1;
    }
  }
  /**
   * locate a quake log server log file and then process it
   */
  public void processFile() {
    String theFile=null;
    String s=null;
    File f=null;
    BufferedReader io=null;
    FileDialog fd=new FileDialog(theFrame,"Find the QuakeII Log",FileDialog.LOAD);
    fd.show();
    // A cancelled dialog leaves thePlayers empty.
    if ((theFile=fd.getFile())==null) return;
    f=new File(fd.getDirectory(),theFile);
    try {
      io=new BufferedReader(new FileReader(f));
    } catch (Exception e) {
      System.err.println("error opening file "+'"'+theFile+'"'+":\r\n\t"+e.toString());
      return;
    }
    try {
      // readLine returns null at end of file. Any exception from reading or parsing stops the loop
      // and keeps the stats gathered so far.
      do {
        s=io.readLine();
        if (s!=null) parseLine(s);
      } while (s!=null);
    } catch (Exception e) {
      System.err.println("error reading file "+'"'+theFile+'"'+":\r\n\t"+e.toString());
    }
    try {
      io.close();
    } catch (Exception e) {}
  }
}
