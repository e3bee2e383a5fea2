/*
 * Keeps an ordered list of SharedPlayer_888 entries as one shared value. The value is encoded as a
 * count, followed for each entry by its var, the length of its text and the text itself. Local
 * edits through addElement and the remove methods notify observers and, on the master, resend the
 * whole list. setLocalValue rebuilds the list from a received string and replaces it only when it
 * differs. The vector observes each entry it adds, so a change inside one player also notifies and
 * resends the list.
 */
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

class SharedPlayerVector extends Shared implements Observer {
  /**
   * Starts at -1 so the first generated name is the base name followed by 0.
   */
  private int nameCount = -1;
  private String baseName;
  private Vector list = new Vector();

  public SharedPlayerVector(NetShell ns, String name) {
    super(ns, name);
    baseName = name;
  }

  public void addElement(Player_888 player) {
    SharedPlayer_888 sharedPlayer = new SharedPlayer_888(ns, nextName(), player);
    list.addElement(sharedPlayer);
    setChanged();
    notifyObservers();
    sharedPlayer.addObserver(this);
    if (isMaster()) sendValueToAll();
  }

  public void removeAllElements() {
    for (int i = 0; i < list.size(); i++)
      ((SharedPlayer_888)list.elementAt(i)).deleteObserver(this);
    list.removeAllElements();
    setChanged();
    notifyObservers();
    if (isMaster()) sendValueToAll();
  }

  public void removeElement(Player_888 player) {
    for (int i = 0; i < list.size(); i++) {
      SharedPlayer_888 sharedPlayer = ((SharedPlayer_888)list.elementAt(i));
      if (player == sharedPlayer.getPlayer()) {
        sharedPlayer.deleteObserver(this);
        // The next entry moves into place i, so i is looked at again.
        list.removeElementAt(i--);
        setChanged();
        notifyObservers();
        if (isMaster()) sendValueToAll();
      }
    }
  }
  
  public void update(Observable o, Object arg) {
    Debug.println("SharedPlayerVector's player changed.");
    setChanged();
    notifyObservers();
    if (isMaster()) sendValueToAll();
  }
  
  public int size() {
    return list.size();
  }

  public Player_888 elementAt(int i) {
    return ((SharedPlayer_888)list.elementAt(i)).getPlayer();
  }
  
  // Protocol is size then all players
  // size,id,#ofBytesOfPlayerInfo,playerInfo...
  protected void setLocalValue(String value) {
    // For example, "1,7,6,3,2,p1" gives one entry with var 7 whose six-character text is "3,2,p1".
    // The length prefix lets a player's text contain commas.
    Vector players = new Vector();
    String t = null;
    int ofs = value.indexOf(",",0);
  
    if (ofs < 0) {
      // only the count is present
      ofs = value.length();
    } else {
      // set this loop going
      t = value;
    }
    try {
      int nPlayers = Integer.parseInt(value.substring(0,ofs));
      // A negative count, or a positive count with no comma after it, is ignored; "0" alone yields
      // an empty list.
      if (nPlayers < 0 || (nPlayers > 0 && t == null)) return;
      for (int i = 0; i < nPlayers; i++) {
        if (ofs >= t.length()) return;
        t = t.substring(ofs+1);
        ofs = t.indexOf(",",0);
        if (ofs < 0) return;
        int id = Integer.parseInt(t.substring(0,ofs));
        t = t.substring(ofs+1); // length,stuff...
        ofs = t.indexOf(",",0);
        if (ofs < 0) return;
        int size = Integer.parseInt(t.substring(0,ofs));
        // A malformed number, a missing comma or a length running past the string returns before
        // the list is replaced, so a bad value leaves the current list as it was.
        if (size < 0 || size > t.length() - (ofs+1)) return;
        String player = t.substring(ofs+1,ofs+1+size);
        // position of the comma that follows this player's info
        ofs = ofs+size+1;
        SharedPlayer_888 sharedPlayer = SharedPlayer_888.fromString(ns, id, player);
        players.addElement(sharedPlayer);
        // Observed like the entries addElement makes, so a level applied to a reused entry is heard.
        if (sharedPlayer != null) sharedPlayer.addObserver(this);
      }
    } catch (NumberFormatException e) {
      return;
    }
    
    // Observers hear about a received value only when the lists differ in size or some entry
    // differs by equals, position by position.
    if (vectorMatch(list, players) == false) { // then we are different
      // Entries that leave the list are no longer observed.
      for (int i = 0; i < list.size(); i++)
        if (list.elementAt(i) != null && players.indexOf(list.elementAt(i)) < 0)
          ((SharedPlayer_888)list.elementAt(i)).deleteObserver(this);
      list = players;
      setChanged();
      notifyObservers();
    }
  }
  
  protected String getLocalValue() {
    String ret = String.valueOf(size());
    for (int i = 0; i < size(); i++) {
      SharedPlayer_888 sharedPlayer = (SharedPlayer_888)list.elementAt(i);
      String p = sharedPlayer.getLocalValue();
      ret += "," + sharedPlayer.varName() + "," + p.length() + "," + p;
    }
    return ret;
  }
  
  private String nextName() {
    nameCount++;
    return baseName+nameCount;
  }
  
  private boolean vectorMatch(Vector one, Vector other) {
    int n = one.size();
    if (n != other.size()) return false;
    for (int i = 0; i < n; i++) {
      SharedPlayer_888 p1 = (SharedPlayer_888)one.elementAt(i);
      SharedPlayer_888 p2 = (SharedPlayer_888)other.elementAt(i);
      if (p1.equals(p2) == false) {
        return false;
      }
    }
    return true;
  }
}
