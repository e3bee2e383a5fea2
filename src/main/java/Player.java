import Activision.ANet;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * This is purely a convenience class.  It wraps Activision's ANet$Player class
 * and adds some convenience methods that I wanted/needed.
 *
 * If you don't believe in inheritence, then use this class to 'wrap' the ANet 
 * one... I won't hassle you.
 */
public class Player implements Named
{
	//wrap the player
	ANet.Player m_player = null;
	
	/**
	 * This member saves any custom data that was set on this Player.  To set it, use the setCustomData()
	 * function, and to get it, use the getCustomData() function.  For instance:
	 *	player.setCustomData(myAwesomeData);
	 *	myAwesomeData = (CData_888)player.getCustomData();
	 *
	 * You can put any of your own classes in here.
	 */
	Object m_custom = null;
	
	//other non-ANet data about our players
	int m_nLatency = 0;
	/**
	 * These states are not taken from ANet. They start empty or false and change only through the
	 * setters.
	 */
	String m_strAway = "";
	boolean m_fPrivate = false;
	boolean m_fAway = false;
	boolean m_fMuted = false;
	boolean m_fReady = false;
	boolean m_fFriend = false;
	boolean m_fHost = false;
	
	/**
	 * This returns the custom data that we previously saved (see m_custom description for more details).
	 * @return the custom data or null if none was saved.
	 * @exception none
	 */
	public Object getCustomData()
	{
		return m_custom;
	}
	
	/**
	 * This saves some custom data into the player (see m_custom description for more details).
	 * @param o This is the custom data to store in this Player object.
	 * @return none
	 * @exception none
	 */
	public void setCustomData(Object o)
	{
		m_custom = o;
	}
	
	/**
	 * This function constructs the correct Player object.  It hides the name of the Player class from you,
	 * so that you may continue to use the name Player through your code.
	 * @param player is the ANet$Player object
	 * @return the actual Player object, as dictated by the current session type, or null.
	 * @exception none
	 */
	public static Player newPlayer( ANet.Player player ) {
		Player p = null;
		Class classInfo = null;
		NetShell ns = NetShell.getShell();
		
		// Looks for a session-specific subclass named "Player_" plus the session type, and falls
		// back to Player if none is found. Only IllegalArgumentException and
		// ClassNotFoundException are swallowed here.
		try { classInfo = Class.forName("Player_" + ns.getSessionType().getSessionType()); } catch (IllegalArgumentException e) {} catch (ClassNotFoundException e) {}
		
		if (classInfo == null)
			try { classInfo = Class.forName("Player"); } catch (IllegalArgumentException e) {} catch (ClassNotFoundException e) {}
			
		if (classInfo != null)
		{
			try
			{
				// Uses the first public constructor that takes exactly one ANet$Player. If no such
				// constructor exists, null is returned with nothing printed. If construction
				// throws, the stack trace is printed and null is returned.
				Constructor[] cons = classInfo.getConstructors();
				int cConst = (cons==null) ? 0 : cons.length;
				for (int iConst=0 ; iConst < cConst ; iConst++)
				{
					Class[] parms = cons[iConst].getParameterTypes();
					if (parms!=null && parms.length==1 && parms[0].getName().equals("Activision.ANet$Player"))
					{
						Object[] args = new Object[1];
						args[0] = player;
						// If the found class is not a Player, this cast throws ClassCastException,
						// which the general catch below handles.
						p = (Player)cons[iConst].newInstance(args);
						break;
					}
				}
			} catch (InvocationTargetException e) {
				e.getTargetException().printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return p;
	}

	/**
	 * Creates a new Player object that wraps the ANet one.  NetShell#newPlayer should be called,
	 * or the static Player#newPlayer, but you shouldn't have to call this directly.
	 * @param player is the ANet$Player object.
	 */
	public Player(ANet.Player player)
	{
		m_player = player;
		m_fPrivate = false;
		// Snapshot taken at construction. getSavedLatency returns it until saveLatency is called.
		m_nLatency = getLatency();
		m_fAway = false;
		m_fReady = false;
		m_fMuted = false;
		m_fFriend = false;
		m_fHost = false;
		
		m_strAway = "";
	}
	
	/**
	 * This is the name associated with the Player's netshell identifier.
	 * @return The name of the player.
	 */
	public String getName()
	{
		return m_player.getName();
	}
	
	/**
	 * This is the id of the wrapped ANet player.
	 * @return the integer id of the Player.
	 */
	public int getId()
	{
		return m_player.getId();
	}
	
	/**
	 * This gets the latest latency of the player.
	 * @return the latency of the player.
	 */
	public int getLatency()
	{
		return m_player.getLatency();
	}

	/**
	 * This returns the last saved latency - it's not the most recently updated latency.  This is
	 * useful for determining whether the user was sitting away the whole time.
	 * @return the last saved latency of that player.
	 */
	public int getSavedLatency()
	{
		return m_nLatency;
	}
	
	/**
	 * Used to determine if the player is the user or not.
	 * @return true if the player is the client, false otherwise
	 * @exception none
	 */
	public boolean isLocal()
	{
		return m_player.getLocal();
	}

    /**
	 * Gets true or false whether the player list is private or not.
	 */
	public boolean isPrivate()
	{
		return m_fPrivate;
	}


	/**
	 * This is used for keeping the Player marked as 'away' even though their latency reports might tell us
	 * that they're not away.  Be careful if you use this that you un-away them...
	 * @return the away state of the player.
	 */
	public boolean isAway()
	{
		return m_fAway;
	}
	
	/**
	 * This tells us if this person is the host.
	 */
	public boolean isHost() {
		return m_fHost;
		}

	/**
	 * This tells us if this person is muted.
	 */
	public boolean isMuted() {
		return m_fMuted;
		}

	/**
	 * This tells us if this person is ready.
	 */
	public boolean isReady() {
		return m_fReady;
		}
		
	/**
	 * This tells us if this person is a friend of ours.
	 */
	public boolean isFriend() {
		return m_fFriend;
		}

	/**
	 * This tells us if this person is off line.  Always false here.
	 */
	public boolean isOffLine() {
		return false;
	}
		
	/**
	 * Sets whether your player list is private or public.
	 */
	public void setPrivate(boolean private_mask)
	{
		m_fPrivate = private_mask;
	}
	
    /**
     * Sets whether you are away from the chat room or in it.
     */
    public void setAway(boolean away_mask)
    {
        m_fAway = away_mask;
    }
    
    /**
	 * The Host and valid boolean values depends on the class of the Player -- NetShell makes
	 * sure this is set appropriately on the Player objects.
	 * @param isHost is whether the Player is the host or not.
	 */
	public void setHost(boolean isHost)
	{
	    m_fHost = isHost;
	}
	
	/**
	 * The Muted and valid boolean values depends on the class of the Player -- NetShell makes
	 * sure this is set appropriately on the Player objects.
	 * @param isMuted is whether the Player is muted or not.
	 */
	public void setMuted(boolean isMuted)
	{
	    m_fMuted = isMuted;
	}

	/**
	 * The Ready and valid boolean values depends on the class of the Player -- NetShell makes
	 * sure this is set appropriately on the Player objects.
	 * @param isReady is whether the Player is ready or not.
	 */
	public void setReady(boolean isReady)
	{
	    m_fReady = isReady;
	}
	
	/**
	 * Sets whether this player is a friend or not.
	 */
	public void setFriend(boolean friend) {
		m_fFriend = friend;
		}
	
	/**
	 * This saves the current latency.
	 */
	public void saveLatency()
	{
		m_nLatency = getLatency();
	}

	/**
     * This gets the string that's assigned when the user is away.
     */
    public String getAwayString()
    {
    	return m_strAway;
    }

    /**
    * This sets the string that's assigned when the player is away.
    */
   public void setAwayString(String strAwayString)
   {
   	    m_strAway = strAwayString;
   }
   
	/**
	 * This is the ANetPlayer that we're wrapping.
	 * @return the ANet$Player that is wrapped by this Player.
	 */
	public ANet.Player getANetPlayer()
	{
		return m_player;
	}
	
	/**
	 * This function compares the object with the other one.  Note that since we really can't encapsulate
	 * the Player's ANet$Player data without sub-classing that nicely, we'll just have to use what we can
	 * get...  In addition, I don't know if latency is a good measure of uniqueness...
	 * @return true if they're the same, false otherwise
	 * @exception none
	 */
	public boolean equals(Named o)
	{
		// The parameter type is Named, so this overloads rather than overrides Object.equals. It
		// runs only when the argument's static type is Named or narrower; collections that call
		// Object.equals do not use it.
		if (!(o instanceof Player))
			return false;
		Player p = (Player)o;
		// Ids and names must be equal, and both the saved and the live latencies must differ by
		// less than 50. For example, 100 and 149 pass, but 100 and 150 fail.
		if (this.getId() == p.getId() &&
			Math.abs(this.getSavedLatency() - p.getSavedLatency()) < 50 &&
			Math.abs(this.getLatency() - p.getLatency()) < 50 &&
			this.getName().equals(p.getName())) 
			{
			return true;
			}
		return false;
	}
	
	/**
	 * This function compares the object with the other one.  The difference from equals()
	 * is that matches() doesn't care about the latency.
	 * @return true if they're the same, false otherwise
	 * @exception none
	 */
	public boolean matches(Named o)
	{
		// Latency is ignored, so this still holds after either side's latency changes.
		if (!(o instanceof Player))
			return false;
		Player p = (Player)o;
		if (this.getId() == p.getId() &&
			this.getName().equals(p.getName()))
			{
			return true;
			}
		return false;
	}
	
	/**
	 * This function takes the current Player object and copies the appropriate information
	 * into it.
	 * @param into is the Player object to copy values into.
	 * @return none
	 * @exception none
	 */
	public void copyInto(Player into)
	{
		// A name mismatch is only logged; the copy goes ahead anyway.
		if (!getName().equals(into.getName()))
			Debug.println("Huh????? " + getName() + " != " + into.getName() );
		
		// Only the wrapped ANet player and a fresh latency snapshot are copied. The target keeps
		// its away, ready, host, muted, friend and private flags, its away text and its custom
		// data.
		into.m_player = this.m_player;
		into.saveLatency();
	}
	
	public String toString()
	{
		return m_player.toString();
	}
}
