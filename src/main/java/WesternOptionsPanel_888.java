import java.awt.Graphics;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Observable;
import java.util.Observer;

/**
 * Options panel whose checkboxes mirror the western values in Options_888. Four checkboxes are
 * plain on/off options. The other two groups act as radio groups, one for special hands and one
 * for winning hands. The panel writes to the options only on user changes that pass the host
 * check, and reads back through an observer.
 */
class WesternOptionsPanel_888 extends Screen {
	static final char FLOWERS           = '\u6a1a';
	static final char FLOWERSLABEL      = '\u2e7b';

	static final char GOULASH           = '\u596c';
	static final char GOULASHLABEL      = '\ue907';

	static final char JOKERS            = '\u2def';
	static final char JOKERSLABEL       = '\ufb3d';

	static final char KITTY             = '\u60e8';
	static final char KITTYLABEL        = '\ufc76';

	static final char SPECIALHANDSLABEL = '\uf734';

	static final char FORBIDDEN         = '\u892c';
	static final char FORBIDDENLABEL    = '\u309a';

	static final char ALLOWED           = '\u4cbc';
	static final char ALLOWEDLABEL      = '\ucfbc';

	static final char REQUIRED          = '\ud6be';
	static final char REQUIREDLABEL     = '\u6da8';

	static final char WINNINGHANDSLABEL = '\u3e9c';

	static final char UNRESTRICTED      = '\u55cd';
	static final char UNRESTRICTEDLABEL = '\u7b49';

	static final char ONECHOW           = '\u49eb';
	static final char ONECHOWLABEL      = '\u501a';

	Options_888 options;
	NetShell ns;

	ImageCheckbox m_cbFlowers, m_cbGoulash, m_cbJokers, m_cbKitty;
	ImageLabel    m_labelFlowers, m_labelGoulash, m_labelJokers, m_labelKitty;

	ImageLabel    m_labelSpecialHands;
	ImageCheckbox m_cbForbidden, m_cbAllowed, m_cbRequired;
	ImageLabel    m_labelForbidden, m_labelAllowed, m_labelRequired;

	ImageLabel    m_labelWinningHands;
	ImageCheckbox m_cbUnrestricted, m_cbOneChow;
	ImageLabel    m_labelUnrestricted, m_labelOneChow;

	public WesternOptionsPanel_888( Layout layout, char tag ) {
		super( layout, tag );

		Layout nsLayout = getNSLayout();

		ns = nsLayout.getNetShell();
		// The checkboxes take their starting state from these options.
		options = Options_888.getOptions( ns );

		m_cbFlowers = new ImageCheckbox( nsLayout, FLOWERS, options.getWesternFlowers() );
		m_labelFlowers = new ImageLabel( nsLayout, FLOWERSLABEL );
		m_cbGoulash = new ImageCheckbox( nsLayout, GOULASH, options.getGoulash() );
		m_labelGoulash = new ImageLabel( nsLayout, GOULASHLABEL );
		m_cbJokers = new ImageCheckbox( nsLayout, JOKERS, options.getJokers() );
		m_labelJokers = new ImageLabel( nsLayout, JOKERSLABEL );
		m_cbKitty = new ImageCheckbox( nsLayout, KITTY, options.getKitty() );
		m_labelKitty = new ImageLabel( nsLayout, KITTYLABEL );

		// Each code maps to one checkbox of its group; any other value leaves the group unchecked.
		m_labelSpecialHands = new ImageLabel( nsLayout, SPECIALHANDSLABEL );
		m_cbForbidden = new ImageCheckbox( nsLayout, FORBIDDEN,
			options.getSpecialHands() == Options_888.FORBIDDEN );
		m_labelForbidden = new ImageLabel( nsLayout, FORBIDDENLABEL );
		m_cbAllowed = new ImageCheckbox( nsLayout, ALLOWED,
			options.getSpecialHands() == Options_888.ALLOWED );
		m_labelAllowed = new ImageLabel( nsLayout, ALLOWEDLABEL );
		m_cbRequired = new ImageCheckbox( nsLayout, REQUIRED,
			options.getSpecialHands() == Options_888.REQUIRED );
		m_labelRequired = new ImageLabel( nsLayout, REQUIREDLABEL );

		m_labelWinningHands = new ImageLabel( nsLayout, WINNINGHANDSLABEL );
		m_cbUnrestricted = new ImageCheckbox( nsLayout, UNRESTRICTED,
			options.getWinningHands() == Options_888.UNRESTRICTED );
		m_labelUnrestricted = new ImageLabel( nsLayout, UNRESTRICTEDLABEL );
		m_cbOneChow = new ImageCheckbox( nsLayout, ONECHOW,
			options.getWinningHands() == Options_888.ONECHOW );
		m_labelOneChow = new ImageLabel( nsLayout, ONECHOWLABEL );

		// only a host that is not yet ready may change the options; a box already in step with
		// its option is left alone, a refused change snaps back
		ItemListener optionListener = new ItemListener() {
			public void itemStateChanged( ItemEvent event ) {
				Object source = event.getItemSelectable();
				if( source == m_cbFlowers ) {
					if( m_cbFlowers.getState() != options.getWesternFlowers() ) {
						if( !mayChange() ) {
							m_cbFlowers.setState( options.getWesternFlowers() );
							return;
						}
						options.setWesternFlowers( m_cbFlowers.getState() );
					}
				}
				else if( source == m_cbGoulash ) {
					if( m_cbGoulash.getState() != options.getGoulash() ) {
						if( !mayChange() ) {
							m_cbGoulash.setState( options.getGoulash() );
							return;
						}
						options.setGoulash( m_cbGoulash.getState() );
					}
				}
				else if( source == m_cbJokers ) {
					if( m_cbJokers.getState() != options.getJokers() ) {
						if( !mayChange() ) {
							m_cbJokers.setState( options.getJokers() );
							return;
						}
						options.setJokers( m_cbJokers.getState() );
					}
				}
				else if( source == m_cbKitty ) {
					if( m_cbKitty.getState() != options.getKitty() ) {
						if( !mayChange() ) {
							m_cbKitty.setState( options.getKitty() );
							return;
						}
						options.setKitty( m_cbKitty.getState() );
					}
				}
			}
		};

		// One observer serves all six options. Whatever changed, it resyncs every checkbox.
		Observer optionObserver = new Observer() {
			public void update( Observable o, Object arg ) {
				sync( m_cbFlowers, options.getWesternFlowers() );
				sync( m_cbGoulash, options.getGoulash() );
				sync( m_cbJokers, options.getJokers() );
				sync( m_cbKitty, options.getKitty() );
				sync( m_cbForbidden, options.getSpecialHands() == Options_888.FORBIDDEN );
				sync( m_cbAllowed, options.getSpecialHands() == Options_888.ALLOWED );
				sync( m_cbRequired, options.getSpecialHands() == Options_888.REQUIRED );
				sync( m_cbUnrestricted, options.getWinningHands() == Options_888.UNRESTRICTED );
				sync( m_cbOneChow, options.getWinningHands() == Options_888.ONECHOW );
			}
		};

		// Radio groups: on refusal only the clicked box is restored from the stored code;
		// otherwise the whole group is set before the option is written.
		ItemListener choiceListener = new ItemListener() {
			public void itemStateChanged( ItemEvent event ) {
				Object source = event.getItemSelectable();
				if( source == m_cbForbidden ) {
					if( !mayChange() ) {
						m_cbForbidden.setState(
							options.getSpecialHands() == Options_888.FORBIDDEN );
						return;
					}
					m_cbForbidden.setState( true );
					m_cbAllowed.setState( false );
					m_cbRequired.setState( false );
					options.setSpecialHands( Options_888.FORBIDDEN );
				}
				else if( source == m_cbAllowed ) {
					if( !mayChange() ) {
						m_cbAllowed.setState(
							options.getSpecialHands() == Options_888.ALLOWED );
						return;
					}
					m_cbForbidden.setState( false );
					m_cbAllowed.setState( true );
					m_cbRequired.setState( false );
					options.setSpecialHands( Options_888.ALLOWED );
				}
				else if( source == m_cbRequired ) {
					if( !mayChange() ) {
						m_cbRequired.setState(
							options.getSpecialHands() == Options_888.REQUIRED );
						return;
					}
					m_cbForbidden.setState( false );
					m_cbAllowed.setState( false );
					m_cbRequired.setState( true );
					options.setSpecialHands( Options_888.REQUIRED );
				}
				else if( source == m_cbUnrestricted ) {
					if( !mayChange() ) {
						m_cbUnrestricted.setState(
							options.getWinningHands() == Options_888.UNRESTRICTED );
						return;
					}
					m_cbUnrestricted.setState( true );
					m_cbOneChow.setState( false );
					options.setWinningHands( Options_888.UNRESTRICTED );
				}
				else if( source == m_cbOneChow ) {
					if( !mayChange() ) {
						m_cbOneChow.setState(
							options.getWinningHands() == Options_888.ONECHOW );
						return;
					}
					m_cbUnrestricted.setState( false );
					m_cbOneChow.setState( true );
					options.setWinningHands( Options_888.ONECHOW );
				}
			}
		};

		// Listeners are attached only after every checkbox has its initial state, so setting up
		// the panel never writes back into the options.
		m_cbFlowers.addItemListener( optionListener );
		m_cbGoulash.addItemListener( optionListener );
		m_cbJokers.addItemListener( optionListener );
		m_cbKitty.addItemListener( optionListener );
		m_cbForbidden.addItemListener( choiceListener );
		m_cbAllowed.addItemListener( choiceListener );
		m_cbRequired.addItemListener( choiceListener );
		m_cbUnrestricted.addItemListener( choiceListener );
		m_cbOneChow.addItemListener( choiceListener );
		options.addWesternFlowersObserver( optionObserver );
		options.addGoulashObserver( optionObserver );
		options.addJokersObserver( optionObserver );
		options.addKittyObserver( optionObserver );
		options.addSpecialHandsObserver( optionObserver );
		options.addWinningHandsObserver( optionObserver );

		// Each component is added under the char tag it was built with.
		add( m_cbFlowers, FLOWERS );
		add( m_labelFlowers, FLOWERSLABEL );
		add( m_cbGoulash, GOULASH );
		add( m_labelGoulash, GOULASHLABEL );
		add( m_cbJokers, JOKERS );
		add( m_labelJokers, JOKERSLABEL );
		add( m_cbKitty, KITTY );
		add( m_labelKitty, KITTYLABEL );
		add( m_labelSpecialHands, SPECIALHANDSLABEL );
		add( m_cbForbidden, FORBIDDEN );
		add( m_labelForbidden, FORBIDDENLABEL );
		add( m_cbAllowed, ALLOWED );
		add( m_labelAllowed, ALLOWEDLABEL );
		add( m_cbRequired, REQUIRED );
		add( m_labelRequired, REQUIREDLABEL );
		add( m_labelWinningHands, WINNINGHANDSLABEL );
		add( m_cbUnrestricted, UNRESTRICTED );
		add( m_labelUnrestricted, UNRESTRICTEDLABEL );
		add( m_cbOneChow, ONECHOW );
		add( m_labelOneChow, ONECHOWLABEL );
	}

	/**
	 * Only a host that is not ready may change the options; a missing player may not.
	 */
	boolean mayChange() {
		return ns.getPlayer() != null && ns.getPlayer().isHost() && !ns.getPlayer().isReady();
	}

	/**
	 * Sets the box to the option's state, repainting only when it differs.
	 */
	static void sync( ImageCheckbox cb, boolean fState ) {
		if( cb.getState() != fState ) {
			cb.setState( fState );
			cb.repaint();
		}
	}

	/**
	 * Draws nothing of its own.
	 */
	public void draw( Graphics g ) {
	}
}
