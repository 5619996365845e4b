/**
 * One record per victim and weapon pair; count grows with each repeat.
 */
public class Kill {  // belongs to Player.
  String victim=""; // name of player that was killed.
  int weapon=0;     // Player.BFG, etc.
  int count=0;      // number of times player did this.
}
