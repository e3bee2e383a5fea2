/*
 * Wraps one Player_888 as a shared value of the form "id,aiLevel,name", with "null" standing for
 * no player. It observes its player and caches the last encoded value. Observers are notified, and
 * the master resends, only when that encoded value actually changes.
 */
import java.util.Observable;
import java.util.Observer;

public class SharedPlayer_888
extends Shared
implements Observer
{
  private static final String NOPLAYER = "null";
  
  private Player_888 player;
  private String oldValue;
  
  public SharedPlayer_888(NetShell ns, String name, Player_888 player) {
    super(ns, name);
    this.player = player;
    // oldValue is taken before the player is observed, so the first update compares against the
    // state at construction.
    oldValue = getLocalValue();
    this.player.addObserver(this);
  }
  
  public SharedPlayer_888(NetShell ns, int var, Player_888 player) {
    super(ns, var);
    this.player = player;
    oldValue = getLocalValue();
    this.player.addObserver(this);
  }

  // value format: id,aiLevel,name
  public static SharedPlayer_888 fromString(NetShell ns, int var, String value) {
    if (value.equals(NOPLAYER)) return null;
  
    int ofs = value.indexOf(",",0);
    if (ofs < 0) throw new NumberFormatException(value);
    int id = Integer.parseInt(value.substring(0,ofs));
    value = value.substring(ofs+1);
    ofs = value.indexOf(",",0);
    if (ofs < 0) throw new NumberFormatException(value);
    int aiLevel = Integer.parseInt(value.substring(0,ofs));
    // The name is everything after the second comma, so it may itself contain commas.
    String name = value.substring(ofs+1);
  
    // An entry that Shared.find returns for this var is reused, and only its AI level is set.
    // Otherwise a new player is made, paired with the ANet player whose id matches, or with null
    // when none does.
    SharedPlayer_888 sharedPlayer = (SharedPlayer_888)Shared.find(var);
    if (sharedPlayer == null) {
      // then we need to fill one in
      Activision.ANet.Player aPlayer = null;
      Player players[] = ns.getPlayers();
      for (int i = 0; i < players.length; i++) {
        if (players[i].getId() == id) {
          aPlayer = players[i].getANetPlayer();
        }
      }
      
      Player_888 p = Player_888.newPlayer(name, aPlayer);
      sharedPlayer = new SharedPlayer_888(ns, var, p);
    }
    
    sharedPlayer.getPlayer().setAILevel(aiLevel);
    return sharedPlayer;
  }
  
  public void setLocalValue(String value) {
    if (player == null || value.equals(NOPLAYER)) {
      return;
    }
    
    int ofs = value.indexOf(",",0);
    if (ofs < 0) return;
    int aiLevel;
    try {
      // player id, not used here
      Integer.parseInt(value.substring(0,ofs));
      value = value.substring(ofs+1);
      ofs = value.indexOf(",",0);
      if (ofs < 0) return;
      aiLevel = Integer.parseInt(value.substring(0,ofs));
    } catch (NumberFormatException e) {
      return;
    }
    String name = value.substring(ofs+1);
    // Nothing is written when the level and the name both already match, so applying an unchanged
    // value leaves the player untouched.
    if (aiLevel != player.getAILevel() ||
        name.equals(player.getName()) == false) {
      player.setAILevel(aiLevel);
      player.setName(name);
    }
  }
  
  public String getLocalValue() {
    if (player == null) {
      return NOPLAYER;
    } else {
      return player.getId() + "," + player.getAILevel() + "," + player.getName();
    }
  }
  
  public void update(Observable o, Object arg) {
    if (oldValue.equals(getLocalValue()) == false) {
      oldValue = getLocalValue();
      setChanged();
      notifyObservers();
      if (isMaster()) {
        sendValueToAll();
      }
    }
  }

  public Player_888 getPlayer() {
    return player;
  }
}
