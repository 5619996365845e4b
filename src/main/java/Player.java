/*
 * Holds one player's tallies: a list of Kill records sorted by victim name, one counter per flag
 * or mishap event, and the number of times the player was killed. Logger creates players and
 * raises the counters. addKill merges repeats of the same victim and weapon, and getStatistics
 * turns everything into the player's text block for the report.
 */
import java.util.Vector;

public class Player { // belongs to thePlayers.
  String name="";
  Vector kills=new Vector();
  int flagGet=0;
  int flagCapture=0;
  int baseDefend=0;
  int carrierdefend=0;
  int flagReturns=0;
  int killedCarrier=0;
  int lostFlag=0;
  int suicides=0;
  int telefragged=0;
  int lavajumps=0;
  int wasvictim = 0;
  public static final int BLASTER=0;
  public static final int SHOTGUN=1;
  public static final int SSHOTGUN=2;
  public static final int MACHINEGUN=3;
  public static final int CHAINGUN=4;
  public static final int GRENADE=5;
  public static final int ROCKET=6;
  public static final int HYPERBLASTER=7;
  public static final int RAILGUN=8;
  public static final int BFG=9;
  public static final int GRAPPLE=10;
  /**
   * Indexed by the weapon constants above, so the entry order must match their values 0 to 10.
   */
  public static final String[] weaponText={
    "BLASTER","SHOTGUN","SUPER SHOTGUN","MACHINE GUN","CHAIN GUN",
    "GRENADE LAUNCHER","ROCKET LAUNCHER","HYPER BLASTER","RAIL GUN",
    "BFG","GRAPPLE"
  };
  Player (String s) {
    name=s;
  }
  /**
   * Total kills is the sum of each Kill's count, not the number of Kill entries. E.g. BOB by
   * rocket 3 times plus CAROL by BFG once gives 4.
   */
  public String getStatistics() {
    int cnt=0;
    String s="";
    Kill k=null;
    s="Stats for \""+name.toUpperCase()+"\"\n";
    for (int i=0;i<kills.size();i++) {
      k=(Kill) kills.elementAt(i);
      cnt+=k.count;
      s+="\tkilled "+k.victim.toUpperCase()+" with the "+weaponText[k.weapon]+
        " "+k.count+" times.\n";
    }
    if (kills.size()<=0) {
      s+="\tno kills LOOSER!\n";
    }
    s+="\t--------------------------------------------\n";
    s+="\tGOT THE FLAG: "+flagGet+" times\n";
    s+="\tCAPTURED THE FLAG: "+flagCapture+" times\n";
    s+="\tLOST THE FLAG: "+lostFlag+" times\n";
    s+="\tDEFENDED THE BASE: "+baseDefend+" times\n";
    s+="\tDEFENDED THE FLAG CARRIER: "+carrierdefend+" times\n";
    s+="\tRESCUED THE FLAG: "+flagReturns+" times\n";
    s+="\tKILLED THE FLAG CARRIER: "+killedCarrier+" times\n";
    s+="\tWAS TELEFRAGGED: "+telefragged+" times\n";
    s+="\tVISITED THE LAVA GOD: "+lavajumps+" times\n";
    s+="\tSPANKED OFF: "+suicides+" times\n";
    s+="\t--------------------------------------------\n";
    s+="\tTOTAL KILLS: "+cnt+"\n";
    s+="\tTOTAL WAS KILLED: "+wasvictim+"\n";
    s+="\n";
    return s;
  }
  /**
   * A repeat of the same victim and weapon only raises that entry's count. Otherwise a new entry
   * with count 1 goes before the first entry whose victim is equal or greater. Kills of one victim
   * with different weapons therefore stay together, with the newest weapon first.
   */
  public void addKill(String victim,int w) {
    Kill k=null;
    Kill ak=null;
    for (int i=0;i<kills.size();i++) {
      k=(Kill) kills.elementAt(i);
      if (k.victim.equals(victim)&&k.weapon==w) {
        k.count++;
        return;
      }
    }
    k=new Kill();
    k.victim=victim;
    k.weapon=w;
    k.count=1;
    for (int i=0;i<kills.size();i++) {
      ak=(Kill) kills.elementAt(i);
      if (ak.victim.compareTo(k.victim)>=0) {
        kills.insertElementAt(k,i);
        return;
      }
    }
    kills.addElement(k);
  }
}
