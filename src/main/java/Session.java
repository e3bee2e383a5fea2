import Activision.ANet;

/** This class wraps a single ANet <CODE>Session</CODE> object allowing you to perform several 
    operations on Sessions.
*/
public class Session implements Named
{
  private ANet.Session m_session;
  private String m_strArgs;
  private boolean m_fHostile;
  private boolean m_fCreated;

  /**
   * Wraps a session that already exists in ANet, so it counts as created.
   */
  Session(ANet.Session session)
  {
    m_session = session;
    m_fHostile = false;
    m_fCreated = true;
    m_strArgs = "";
  }

  // This is the "created" constructor and so set m_fCreated to false
  Session(String name, String password, int type, int curPlayers, boolean fRoom, boolean fLobbyRoom)
  {
    // Both flags go into dwUser1: bit 1 marks a room and bit 2 a lobby room. For example, a lobby
    // room created as a room gets 1|2 = 3.
    m_session = new ANet.Session(name, password, type, curPlayers, (fRoom?1:0)|(fLobbyRoom?2:0));
    m_strArgs = "";
    m_fHostile = false;
    m_fCreated = false;
  }

  // Accessor Methods

  // Common Methods

  /**  @return The name associated with the session 
       @see #getPassword
       @see #getSessionType
  */
  public String getName() { return m_session.getName(); }
  /**  The password is an optional field, which can be used to restrict 
       access to a session.  <P>  If no password was specified when the 
       session was created, <code>isLocked()</code> returns <code>false</code>.  <P>
       
       @return If any, the password associated with a given session. 
       @see #getName
       @see #getSessionType
       @see #isLocked
  */
  public String getPassword() { return m_session.getPassword(); }
  
  /** Returns the arguments associated with a Session.  <P>
      If no arguments where stored with the Session, the return from this call will be a zero length 
      string.  <P>
          
      @return If any, the arguments associated with a given session. 
      @see #setArguments
    */
  public String getArguments() {
    // Starts as an empty string. It is null only if setArguments stored null.
    return m_strArgs;
  }
  
  /**
     @return <CODE>int</CODE>, the 
        type of Session encapsulated in this object. 
     @see #getName
     @see #getPlayers
  */
  public int getSessionType() { return m_session.getType(); }
  /**
     @return <CODE>int</CODE>, the 
        number of players currently in this session. 
     @see #getName
     @see #getSessionType
  */
  public int getPlayers() { return m_session.getCurPlayers(); }
  /**
     @return <CODE>int</CODE>, the 
        maximum number of players allowed in this session. 
     @see #setMaxPlayers
     @see #getName
     @see #getSessionType
  */
  public int getMaxPlayers() { return m_session.getMaxPlayers(); }
  /**
      @return boolean, true if created as a room or false if not created as 
           a room.
      */
  public boolean isRoom()
  {
    // Tests only bit 1 of dwUser1, so a lobby room also counts as a room.
    if ((m_session.getDwUser1() & 1) == 0)
      return false;
    return true;
  }
  /**
  return true if this session is locked (has a password) or false
    if it is not locked..
  @see #getPassword
    */
  public boolean isLocked()
  {
    // A null or empty password both mean the session is unlocked.
    if (m_session.getPassword() == null ||
      m_session.getPassword().length() <= 0)
      return false;
    return true;
  }
  /** return true if this session is closed or false
      if it is not closed..
      @see #isClosed
    */
  public boolean isClosed()
  {
    return false;
  }
  /** return true if this session is launched or false
      if it is has not been launched..
      @see #isLaunched
    */
  public boolean isLaunched()
  {
    return true;
  }
  /** return true if this session is "hostile" or false
      if it is not "hostile"..
      @see #isHostile
    */
  public boolean isHostile()
  {
    return m_fHostile;
  }
  /** return true if this session was actually created or false
      if it is was not actually created (ie it was queried)..
      @see #isCreated
     */
  public boolean isCreated() { return m_fCreated; }
  /** return true if this session is a server or false
      if it is not a server..
      @see #isServer
    */
  public boolean isServer()
  {
    // Tests bit 8 of the ANet session flags.
    if ((m_session.getFlags() & 8) == 0)
      return false;
    return true;
  }
  /**
  <B>INTERNAL ONLY</B>
  */
  public boolean isLobbyRoom()
  {
    // Both bits must be set, giving 3. A dwUser1 of 2 alone does not make a lobby room.
    if ((m_session.getDwUser1() & 3) != 3)
      return false;
    return true;
  }

  // Setter Methods

  /** Sets whether or not the session in this object is "hostile".  <P>
     
     @see #isHostile
  */
  public void setHostile(boolean fStatus) { m_fHostile = fStatus; }
  /** Sets the password for the session.  If not set when the session was created, 
      no password is needed to join the session.  If set the session is 
      "locked".
      @see #getPassword
      @see #isLocked
    */
  public void setPassword(String strPassword) { m_session.setPassword(strPassword); }
  /**
     Changes the maximum number of players allowed in the session.
     
     @param cPlayers <CODE>int</CODE>, the maximum number of players allowed
         in the session.
     @see #getMaxPlayers
  */
  public void setMaxPlayers(int cPlayers)
    { m_session.setMaxPlayers(cPlayers); }
    
  /** Sets the launch arguments associated with this Session.
      
      @see #getArguments
      
      @param strArguments The new value of the argument <CODE>String</CODE>.
      */
  public void setArguments(String strArguments) 
  {
    // Kept only in this wrapper. The ANet session does not receive the arguments.
    m_strArgs = strArguments;
  }
  
  // INTERNAL METHODS

  public ANet.Session getANetSession() { return m_session; };

  /**
   * Swapping in a session from ANet marks this wrapper as created.
   */
  public void setANetSession(ANet.Session session)
    { m_session = session; m_fCreated = true; }


  // Comparison functions
  
    /**
    Compares one object to another for equivalency: karma, type, player counts,
    user flags, name and password must all be the same.
    
    @param object The object to inspect for identity.
    
    @return <CODE>true</CODE> if the two objects are equivalent, <code> false</code> otherwise.
    @see #matches
    */
  public boolean equals(Named object)
  {
    // This takes a Named, so it overloads Object.equals rather than overriding it. Code that calls
    // equals(Object) still compares by identity.
    if (object instanceof Session == false)
      return false;
              
    Session session2 = (Session) object;
    // The arguments, the hostile flag and the created flag are not part of the comparison.
    if (m_session.getKarma() != session2.getANetSession().getKarma() ||
        m_session.getType() != session2.getANetSession().getType() ||
        m_session.getCurPlayers() != session2.getANetSession().getCurPlayers() ||
        m_session.getMaxPlayers() != session2.getANetSession().getMaxPlayers() ||
        m_session.getDwUser1() != session2.getANetSession().getDwUser1() ||
        m_session.getName().equals(session2.getANetSession().getName()) == false ||
        java.util.Objects.equals(m_session.getPassword(), session2.getANetSession().getPassword()) == false)
      return false;
    return true;
  }

    /**
    Compares one object to another for matching properties.  This is looser than the
    <CODE>equals()</CODE> method: only karma and type must match.
    
    @param object The object to inspect for matches.
    
    @return <CODE>true</CODE> if the two objects match, <code> false</code> otherwise.
    @see #equals
    */
  public boolean matches(Named object)
  {
    if (object instanceof Session == false)
      return false;

    Session session2 = (Session) object;
    if (m_session.getKarma() != session2.getANetSession().getKarma() ||
        m_session.getType() != session2.getANetSession().getType())
      return false;
    return true;
  }
  
  /*
    Copy this session object into that one
  */
  public void copyInto(Session that)
  {
    // Both wrappers now share the same ANet session object. Arguments and the hostile flag are not
    // copied.
    that.m_session = m_session;
    that.m_fCreated = true;
  }
}
