/*
 * Holds the single set of game-setup options and writes them out as key=value lines. Each option
 * lives in a Shared wrapper built with the NetShell and a two-letter key, with a default value.
 * One Observer is attached to every wrapper and re-notifies this object's own observers, so
 * listeners can watch one option or the whole set. The game type decides the player limits, the
 * message sent on a host's type change, and which keys writeOptions prints before the player list.
 */
import java.io.PrintWriter;
import java.util.Observable;
import java.util.Observer;

public class Options_888 extends Observable {

	/**
	 * Game type codes, 1 to 5. getMaxPlayers, getMinPlayers and writeOptions switch on these, and
	 * any other stored value falls to their defaults.
	 */
	public static final int DYNASTY = 1;
	public static final int PANDAMONIUM = 2;

	public static final int MAHJONGC = 3;
	public static final int MAHJONGW = 4;
	public static final int MAHJONGJ = 5;

	//scoring types
	public static final int WINNINGHANDS = 11;		//default
	public static final int WINNINGANDFISHHANDS = 12;
	public static final int ALLHANDS = 13;

	//minimum score-yaku
	public static final int CHICKEN = 21;			//default
	/**
	 * Each option group uses its own block of codes (11-13, 21-24, 31-33, 41-42), so no two groups
	 * share a value. The matching toString methods map a code back to its written name, and any
	 * code outside a group gives "Unknown".
	 */
	public static final int ONEFAN = 22;
	public static final int TWOFAN = 23;
	public static final int THREEFAN = 24;

	//special hands
	public static final int FORBIDDEN = 31;
	public static final int ALLOWED = 32;
	public static final int REQUIRED = 33;
	
	//winning hands
	public static final int UNRESTRICTED = 41;
	public static final int ONECHOW = 42;

	/**
	 * Keys into the NetShell settings for the stored layout names. They are read once in the
	 * constructor to seed the layout options and again in writeOptions as a fallback.
	 */
	private final static char DYNASTYLAYOUT = '\u6dfa';
	private final static char PANDAMONIUMLAYOUT = '\ub71d';

	//load up the options with data (defaults when currently unspecified)
	private static Options_888 options = null;
	/**
	 * Lazily creates the one instance. Only the NetShell passed on the first call is bound; the
	 * argument of every later call is ignored.
	 */
	public static Options_888 getOptions(NetShell ns) {
		if (options == null)
			options = new Options_888(ns);
		return options;
	}

	private NetShell ns;
	private SharedPlayerVector computerPlayers;
	private SharedInteger gameType;

	//layout files
	private SharedString dynastyLayoutType;
	private SharedBoolean usePowerTiles;
	private SharedString pandaLayoutType;

	//scoring rules
	private SharedBoolean chineseFlowers;
	private SharedBoolean thrower;
	private SharedBoolean special;
	private SharedBoolean falseDeclaration;
	private SharedInteger payment;
	private SharedInteger minScore;

	//misc rules
	private SharedBoolean westernFlowers;
	private SharedBoolean goulash;
	private SharedBoolean jokers;
	private SharedBoolean kitty;
	private SharedInteger specialHands;
	private SharedInteger winningHands;

	private Options_888( NetShell ns )
	{
		this.ns = ns;
		// Every new option set starts as DYNASTY, so the player limits begin at 1 to 5.
		gameType = new SharedInteger( ns, "AA", DYNASTY );
		computerPlayers = new SharedPlayerVector( ns, "AC" );

		//load the dynasty/pandemonium options
		String strLayoutType = ns.getSettings().getString( DYNASTYLAYOUT, null, null );
		dynastyLayoutType = new SharedString( ns, "BA", strLayoutType );
		usePowerTiles = new SharedBoolean( ns, "BB", true );

		strLayoutType = ns.getSettings().getString( PANDAMONIUMLAYOUT, null, null );
		pandaLayoutType = new SharedString( ns, "BC", strLayoutType );

		//mahjongg options:
		//------------------------
		//scoring rules
		thrower = new SharedBoolean( ns, "CA", false );
		special = new SharedBoolean( ns, "CB", false );
		falseDeclaration = new SharedBoolean( ns, "CC", false );
		payment = new SharedInteger( ns, "CD", WINNINGHANDS );
		minScore = new SharedInteger( ns, "CE", CHICKEN );

		//--------------------------
		//misc rules
		chineseFlowers = new SharedBoolean( ns, "CF", false );
		goulash = new SharedBoolean( ns, "DA", false );
		jokers = new SharedBoolean( ns, "DB", false );
		kitty = new SharedBoolean( ns, "DC", false );
		specialHands = new SharedInteger( ns, "DD", ALLOWED );		
		winningHands = new SharedInteger( ns, "DE", UNRESTRICTED );		
		westernFlowers = new SharedBoolean( ns, "DF", true );

        // Forwards a change in any single option to observers of the whole Options object. The
        // null check matters because the static field is assigned only after this constructor
        // returns. Until then a change fired by a wrapper cannot reach anyone. setChanged must
        // come first, since Observable.notifyObservers does nothing unless the object is marked
        // changed.
        Observer o = new Observer() {
			@Override
            public void update(Observable obs, Object obj) {
				if (options != null) {
					options.setChanged();
					options.notifyObservers();
				}
			}
		};
		gameType.addObserver(o);
		computerPlayers.addObserver(o);
		dynastyLayoutType.addObserver(o);
		pandaLayoutType.addObserver(o);
		usePowerTiles.addObserver(o);
		chineseFlowers.addObserver(o);
		thrower.addObserver(o);
		special.addObserver(o);
		falseDeclaration.addObserver(o);
		payment.addObserver(o);
		minScore.addObserver(o);
		westernFlowers.addObserver(o);
		goulash.addObserver(o);
		jokers.addObserver(o);
		kitty.addObserver(o);
		specialHands.addObserver(o);
		winningHands.addObserver(o);
	}

	/**
	 * Widens setChanged from protected to public so code outside this class can mark the options
	 * changed before calling notifyObservers.
	 */
	@Override
    public void setChanged() {
		super.setChanged();
	}

	//method to add/remove an AI player (outside code should not need to get at
	//the SharedPlayerVector)
	public void addComputerPlayer( Player_888 player ) {
		// AI players are kept in the shared vector. Callers add, remove and read them only through
		// these methods.
		computerPlayers.addElement( player );
	}
	
	public void removeComputerPlayer( Player_888 player ) {
		computerPlayers.removeElement( player );
	}
	
	public void removeAllComputerPlayers() {
		computerPlayers.removeAllElements();
	}

	//method to get at the current size of the Vector
	//and to get at the Players that are in it (might be useful at some point)
	public int getComputerPlayerCount() {
		return computerPlayers.size();
		}	
	
	public Player_888 getComputerPlayer( int index ) {
		return computerPlayers.elementAt( index );
		}

	public void addComputerPlayerObserver(Observer o) {
		computerPlayers.addObserver(o);
	}

	/**
	 * The type is stored first because getMaxPlayers reads it back. Only a host then queues the
	 * new player limit. For example, switching to MAHJONGW queues 4, and switching to PANDAMONIUM
	 * queues 5.
	 */
	public void setGameType(int gameType) {
		this.gameType.setValue(gameType);
		if(ns.getPlayer() != null && ns.getPlayer().isHost()) {
			ns.queue(31358, 511986, "&SELECT", "MAXPLAYERS", new Integer(getMaxPlayers()));
		}
}

	public int getGameType() {
		return gameType.getValue();
	}

	public void addGameTypeObserver(Observer o) {
		gameType.addObserver(o);
	}

	public void setDLayoutType(String dType) {
		dynastyLayoutType.setValue(dType);
	}

	public String getDLayoutType() {
		return dynastyLayoutType.getValue();
	}

	public void addDLayoutTypeObserver(Observer o) {
		dynastyLayoutType.addObserver(o);
	}

	public void setPLayoutType(String pType) {
		pandaLayoutType.setValue(pType);
	}

	public String getPLayoutType() {
		return pandaLayoutType.getValue();
	}

	public void addPLayoutTypeObserver(Observer o) {
		pandaLayoutType.addObserver(o);
	}

	public void setPowerTiles(boolean useTiles) {
		usePowerTiles.setValue(useTiles);
	}

	public boolean getPowerTiles() {
		return usePowerTiles.getValue();
	}

	public void addPowerTilesObserver(Observer o) {
		usePowerTiles.addObserver(o);
	}

	public void setChineseFlowers(boolean useChinese) {
		chineseFlowers.setValue(useChinese);
	}

	public boolean getChineseFlowers() {
		return chineseFlowers.getValue();
	}

	public void addChineseFlowersObserver(Observer o) {
		chineseFlowers.addObserver(o);
	}

	public void setThrower(boolean responsible) {
		thrower.setValue(responsible);
	}

	public boolean getThrower() {
		return thrower.getValue();
	}

	public void addThrowerObserver(Observer o) {
		thrower.addObserver(o);
	}

	public void setSpecial(boolean special) {
		this.special.setValue(special);
	}

	public boolean getSpecial() {
		return special.getValue();
	}

	public void addSpecialObserver(Observer o) {
		special.addObserver(o);
	}

	public void setFalseDeclaration(boolean fDPenalty) {
		falseDeclaration.setValue(fDPenalty);
	}

	public boolean getFalseDeclaration() {
		return falseDeclaration.getValue();
	}

	public void addFalseDeclarationObserver(Observer o) {
		falseDeclaration.addObserver(o);
	}

	public void setPayment(int payType) {
		payment.setValue(payType);
	}

	public int getPayment() {
		return payment.getValue();
	}

	public void addPaymentObserver(Observer o) {
		payment.addObserver(o);
	}

	public void setMinScore(int score) {
		minScore.setValue(score);
	}

	public int getMinScore() {
		return minScore.getValue();
	}

	public void addMinScoreObserver(Observer o) {
		minScore.addObserver(o);
	}

	public void setWesternFlowers(boolean useWestern) {
		westernFlowers.setValue(useWestern);
	}

	public boolean getWesternFlowers() {
		return westernFlowers.getValue();
	}

	public void addWesternFlowersObserver(Observer o) {
		westernFlowers.addObserver(o);
	}

	public void setGoulash(boolean useGoulash) {
		goulash.setValue(useGoulash);
	}

	public boolean getGoulash() {
		return goulash.getValue();
	}

	public void addGoulashObserver(Observer o) {
		goulash.addObserver(o);
	}

	public void setJokers(boolean useJokers) {
		jokers.setValue(useJokers);
	}

	public boolean getJokers() {
		return jokers.getValue();
	}

	public void addJokersObserver(Observer o) {
		jokers.addObserver(o);
	}

	public void setKitty(boolean useKitty) {
		kitty.setValue(useKitty);
	}

	public boolean getKitty() {
		return kitty.getValue();
	}

	public void addKittyObserver(Observer o) {
		kitty.addObserver(o);
	}
	
	public void setSpecialHands(int value) {
		specialHands.setValue(value);
	}

	public int getSpecialHands() {
		return specialHands.getValue();
	}

	public void addSpecialHandsObserver(Observer o) {
		specialHands.addObserver(o);
	}
	
	public void setWinningHands(int value) {
		winningHands.setValue(value);
	}

	public int getWinningHands() {
		return winningHands.getValue();
	}

	public void addWinningHandsObserver(Observer o) {
		winningHands.addObserver(o);
	}
	
	/**
	 * DYNASTY and PANDAMONIUM return 5, the three Mah-jongg types return 4, and an unlisted code
	 * also returns 5.
	 */
	public int getMaxPlayers() {
		switch (getGameType()) {
		case DYNASTY:
		case PANDAMONIUM:
			return 5;
			
		case MAHJONGC:
		case MAHJONGW:
		case MAHJONGJ:
			return 4;
		}
		return 5;
	}
	
	/**
	 * Mah-jongg types return 4 here and from getMaxPlayers, so they need exactly four players. The
	 * other types accept 1 to 5.
	 */
	public int getMinPlayers() {
		switch (getGameType()) {
		case DYNASTY:
		case PANDAMONIUM:
			return 1;
			
		case MAHJONGC:
		case MAHJONGW:
		case MAHJONGJ:
			return 4;
		}
		return 1;
	}
	
	/**
	 * Writes "GameType=" followed by the type name, then only the keys for that type, and always
	 * ends with the player lines. With MAHJONGW defaults the type lines read Flowers=true,
	 * Goulash=false, Jokers=false, Kitty=false, SpecialHands=Allowed, WinningHands=Unrestricted.
	 */
	public void writeOptions(PrintWriter apwOut) {
		//note:  you should use apwOut.println("line") to write the line
		apwOut.print("GameType=");

		switch (this.getGameType()) {
		case DYNASTY:
			apwOut.println("Dynasty");
			String layoutFile = getDLayoutType();
			// A null or blank shared layout falls back to the stored setting. The result is
			// trimmed before it is written; with no setting either, the line is left blank.
			if (layoutFile == null || layoutFile.trim().equals(""))
				layoutFile = ns.getSettings().getString(DYNASTYLAYOUT, null, null);
			apwOut.println("LayoutFile="+(layoutFile == null ? "" : layoutFile.trim()));
			apwOut.println("PowerTiles="+this.getPowerTiles());
			break;

		case PANDAMONIUM:
			apwOut.println("Pandamonium");
			// The Pandamonium layout gets the same null or blank fallback as Dynasty, using its
			// own settings key. No PowerTiles line is written for this type.
			layoutFile = getPLayoutType();
			if (layoutFile == null || layoutFile.trim().equals(""))
				layoutFile = ns.getSettings().getString(PANDAMONIUMLAYOUT, null, null);
			apwOut.println("LayoutFile="+(layoutFile == null ? "" : layoutFile.trim()));
			break;
			
		case MAHJONGC:
			apwOut.println("Chinese Mah-jongg");
			apwOut.println("Flowers="+this.getChineseFlowers());
			apwOut.println("ThrowerPaysAll="+this.getThrower());
			apwOut.println("SpecialHands="+this.getSpecial());
			apwOut.println("FalseDeclarationPenalty="+this.getFalseDeclaration());
			// Payment and MinimumScore are written as names through the toString helpers rather
			// than as numeric codes.
			apwOut.println("Payment="+paymentToString());
			apwOut.println("MinimumScore="+minScoreToString());
			break;
			
		case MAHJONGW:
			apwOut.println("Western Mah-jongg");
			apwOut.println("Flowers="+this.getWesternFlowers());
			apwOut.println("Goulash="+this.getGoulash());
			apwOut.println("Jokers="+this.getJokers());
			apwOut.println("Kitty="+this.getKitty());
			apwOut.println("SpecialHands="+specialHandsToString());
			apwOut.println("WinningHands="+winningHandsToString());
			break;
			
		// Japanese Mah-jongg writes only its name line; none of the stored rule options apply to
		// it here.
		case MAHJONGJ:
			apwOut.println("Japanese Mah-jongg");
			break;
			
		// A game type outside the five codes still yields a GameType line, with the value
		// "Hacked", followed by the player lines.
		default:
			apwOut.println("Hacked");
			break;
		}
		
		//write player info
		this.writePlayerInfo(apwOut);
	}

	protected void writePlayerInfo(PrintWriter apwOut) {
		// A null player list counts as zero players, so only the NumPlayers and NumAI lines and
		// any AI lines are written.
		Player[] pPlayerList = ns.getPlayers();
		int cNumPlayers = pPlayerList==null ? 0 : pPlayerList.length;
		int cNumAI = this.getComputerPlayerCount();
		
		apwOut.println("NumPlayers="+cNumPlayers);
		apwOut.println("NumAI="+cNumAI);

		//print out player names
		for (int i=0 ; i < cNumPlayers ; i++) {
			// Uses matches, which compares id and name but not latency, to find the local player.
			// Its LocalPlayerNumber line comes just before that player's name line, with the same
			// zero-based index.
			if (ns.getPlayer() != null && ns.getPlayer().matches(pPlayerList[i]))
				apwOut.println("LocalPlayerNumber="+i);
			apwOut.println("Player"+i+"Name="+pPlayerList[i].getName());
		}
		
		//print out AI player names / difficulties
		for (int i = 0 ; i < cNumAI ; i++) {
			Player_888 pAI = this.getComputerPlayer(i);
			// Human players are numbered from 0, but AI keys are 1-based. The AI at index 0 writes
			// AI1Name and AI1Level.
			apwOut.println("AI"+(i+1)+"Name="+pAI.getName());
			apwOut.println("AI"+(i+1)+"Level="+pAI.getAILevel());
		}
	}
	
	//type specific strings
	protected String paymentToString() {
		// Maps the payment code to its written name; for example, the default WINNINGHANDS (11)
		// gives "WinningHands".
		switch (this.getPayment()) {
		case WINNINGHANDS:
			return "WinningHands";
		case WINNINGANDFISHHANDS:
			return "WinningAndFishHands";
		case ALLHANDS:
			return "AllHands";
		}
		return "Unknown";
	}
	
	public String minScoreToString() {
		switch (this.getMinScore()) {
		case CHICKEN:
			return "Chicken";
		case ONEFAN:
			return "OneFan";
		case TWOFAN:
			return "TwoFan";
		case THREEFAN:
			return "ThreeFan";
		}
		return "Unknown";
	}
	
	public String specialHandsToString() {
		switch (this.getSpecialHands()) {
		// The written text for FORBIDDEN is "NotAllowed", not the constant's name, so readers of
		// the output must expect that spelling.
		case FORBIDDEN:
			return "NotAllowed";
		case ALLOWED:
			return "Allowed";
		case REQUIRED:
			return "Required";
		}
		return "Unknown";
	}
	
	public String winningHandsToString() {
		switch (this.getWinningHands()) {
		// The default UNRESTRICTED (41) gives "Unrestricted"; ONECHOW (42) is the only other named
		// value.
		case UNRESTRICTED:
			return "Unrestricted";
		case ONECHOW:
			return "OneChow";
		}
		return "Unknown";
	}
}
