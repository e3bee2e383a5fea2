/*
 * Builds a screen that shows and edits game options: four independent on/off checkboxes (flowers,
 * thrower, special, false declaration) and two groups where exactly one box is meant to be
 * checked, payment with three choices and minimum score with four. Every box starts from the
 * current value in the Options_888 object obtained for the NetShell. Clicks go through two
 * ItemListeners, which either write the new value into options or put the box back. A single
 * Observer, registered on each option, copies later changes in options back into the boxes, so
 * options stays the shared source of truth that listeners, observer and any other writer agree on.
 */
import java.awt.Graphics;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Observable;
import java.util.Observer;

/**
 * Subclass of Screen whose own draw does nothing, so what appears comes from the child components
 * the constructor adds under their tags.
 */
class ChineseOptionsPanel_888 extends Screen {
	/**
	 * Each char constant is the tag a component is created with and later added under, so changing
	 * one constant changes both uses; the values are opaque keys with no meaning here.
	 */
	static final char FLOWERS        = '\uae6c';
	static final char FLOWERSLABEL   = '\ue058';
	
	static final char THROWER        = '\udc43';
	static final char THROWERLABEL   = '\ud79d';
	
	static final char PAYMENTLABEL   = '\u9ab6';

	static final char WINNERHANDS      = '\ub385';
	static final char WINNERHANDSLABEL = '\ubde3';

	static final char FISH           = '\uf084';
	static final char FISHLABEL      = '\ueca0';

	static final char ALL          = '\u6419';
	static final char ALLLABEL     = '\u949f';	

	static final char SPECIAL         = '\u11f1';
	static final char SPECIALLABEL    = '\ud427';

	static final char FALSEDECLARATION     = '\ue9db';
	static final char FALSEDECLARATIONLABEL = '\u2665';
	
	static final char MINIMUMLABEL = '\u41da';
	
	static final char CHICKEN      = '\uf7ad';
	static final char CHICKENLABEL = '\ud45b';

	static final char ONEFAN      = '\u8669';
	static final char ONEFANLABEL = '\u0f8f';

	static final char TWOFAN      = '\u613f';
	static final char TWOFANLABEL = '\u8591';

	static final char THREEFAN      = '\u677d';
	static final char THREEFANLABEL = '\u97cb';
	
	/**
	 * Option store shared with the rest of the program: read for initial states, written by the
	 * listeners, observed to refresh the boxes.
	 */
	Options_888 options;
	/**
	 * Consulted on every click to decide whether the local player may change anything.
	 */
	NetShell ns;
    
    Layout layout;

	ImageCheckbox m_cbFlowers;
    ImageLabel 	  m_labelFlowers;

	ImageCheckbox m_cbThrower;
    ImageLabel 	  m_labelThrower;

    ImageLabel    m_labelPayment;
    	
	ImageCheckbox m_cbWinnerHands;
    ImageLabel    m_labelWinnerHands;

	ImageCheckbox m_cbFish;
    ImageLabel    m_labelFish;

	ImageCheckbox m_cbAll;
    ImageLabel    m_labelAll;
    
	ImageCheckbox m_cbSpecial;
    ImageLabel    m_labelSpecial;

	ImageCheckbox m_cbFalseDec;
    ImageLabel    m_labelFalseDec;

    ImageLabel    m_labelMinimum;

	ImageCheckbox m_cbChicken;
    ImageLabel    m_labelChicken;

	ImageCheckbox m_cbOneFan;
    ImageLabel    m_labelOneFan;

	ImageCheckbox m_cbTwoFan;
    ImageLabel    m_labelTwoFan;

	ImageCheckbox m_cbThreeFan;
    ImageLabel    m_labelThreeFan;

    /**
     * Field order matters: every checkbox is created before the listeners and observer that refer
     * to them are registered, so no callback can see a null box.
     */
    public ChineseOptionsPanel_888( Layout layout, char tag ) {
    	super( layout, tag );

    	// The same layout both builds every component and gives access to the NetShell.
    	Layout nsLayout = getNSLayout();

    	ns = nsLayout.getNetShell();
    	options = Options_888.getOptions( ns );

        m_cbFlowers = new ImageCheckbox( nsLayout, FLOWERS,
            options.getChineseFlowers() );
        m_labelFlowers = new ImageLabel( nsLayout, FLOWERSLABEL );

        m_cbThrower = new ImageCheckbox( nsLayout, THROWER,
            options.getThrower() );
        m_labelThrower = new ImageLabel( nsLayout, THROWERLABEL );

        m_cbSpecial = new ImageCheckbox( nsLayout, SPECIAL,
            options.getSpecial() );
        m_labelSpecial = new ImageLabel( nsLayout, SPECIALLABEL );

        m_cbFalseDec = new ImageCheckbox( nsLayout, FALSEDECLARATION,
            options.getFalseDeclaration() );
        m_labelFalseDec = new ImageLabel( nsLayout, FALSEDECLARATIONLABEL );

        m_labelPayment = new ImageLabel( nsLayout, PAYMENTLABEL );
        // Each of the three payment codes maps to one checkbox. Any other value leaves all three
        // unchecked.
        m_cbWinnerHands = new ImageCheckbox( nsLayout, WINNERHANDS,
        	options.getPayment() == Options_888.WINNINGHANDS );
        m_labelWinnerHands = new ImageLabel( nsLayout, WINNERHANDSLABEL );
        m_cbFish = new ImageCheckbox( nsLayout, FISH,
        	options.getPayment() == Options_888.WINNINGANDFISHHANDS );
        m_labelFish = new ImageLabel( nsLayout, FISHLABEL );
        m_cbAll = new ImageCheckbox( nsLayout, ALL,
        	options.getPayment() == Options_888.ALLHANDS );
        m_labelAll = new ImageLabel( nsLayout, ALLLABEL );
                
        m_labelMinimum = new ImageLabel( nsLayout, MINIMUMLABEL );
        // Each of the four minimum score codes maps to one checkbox. Any other value leaves all four
        // unchecked.
        m_cbChicken = new ImageCheckbox( nsLayout, CHICKEN,
        	options.getMinScore() == Options_888.CHICKEN );
        m_labelChicken = new ImageLabel( nsLayout, CHICKENLABEL );

        m_cbOneFan = new ImageCheckbox( nsLayout, ONEFAN,
        	options.getMinScore() == Options_888.ONEFAN );
        m_labelOneFan = new ImageLabel( nsLayout, ONEFANLABEL );

        m_cbTwoFan = new ImageCheckbox( nsLayout, TWOFAN,
        	options.getMinScore() == Options_888.TWOFAN );
        m_labelTwoFan = new ImageLabel( nsLayout, TWOFANLABEL );

        m_cbThreeFan = new ImageCheckbox( nsLayout, THREEFAN,
        	options.getMinScore() == Options_888.THREEFAN );
        m_labelThreeFan = new ImageLabel( nsLayout, THREEFANLABEL );

    	// only a host that is not yet ready may change the options
    	ItemListener optionListener = new ItemListener() {
    		// For an independent box, nothing happens when its state already equals the stored
    		// value, so an event that changes nothing writes nothing. Example: options has flowers
    		// true, a ready host unchecks it, the guard fails and the box is set back to true; a
    		// host that is not ready gets setChineseFlowers(false) instead.
    		public void itemStateChanged( ItemEvent event ) {
    			if( event.getItemSelectable() == m_cbFlowers ) {
    				if( m_cbFlowers.getState() != options.getChineseFlowers() ) {
    					// A missing player counts as not allowed, which also keeps the isHost and
    					// isReady calls from running on null.
    					if( ns.getPlayer() == null || !ns.getPlayer().isHost() ||
    						ns.getPlayer().isReady() ) {
    						m_cbFlowers.setState( options.getChineseFlowers() );
    						return;
    					}

    					options.setChineseFlowers( m_cbFlowers.getState() );
    				}
    			}
    			else if( event.getItemSelectable() == m_cbThrower ) {
    				if( m_cbThrower.getState() != options.getThrower() ) {
    					if( ns.getPlayer() == null || !ns.getPlayer().isHost() ||
    						ns.getPlayer().isReady() ) {
    						m_cbThrower.setState( options.getThrower() );
    						return;
    					}

    					options.setThrower( m_cbThrower.getState() );
    				}
    			}
    			else if( event.getItemSelectable() == m_cbSpecial ) {
    				if( m_cbSpecial.getState() != options.getSpecial() ) {
    					if( ns.getPlayer() == null || !ns.getPlayer().isHost() ||
    						ns.getPlayer().isReady() ) {
    						m_cbSpecial.setState( options.getSpecial() );
    						return;
    					}

    					options.setSpecial( m_cbSpecial.getState() );
    				}
    			}
    			else if( event.getItemSelectable() == m_cbFalseDec ) {
    				// Same compare, guard, revert-or-write sequence as flowers, applied to the
    				// false declaration option.
    				if( m_cbFalseDec.getState() !=
    					options.getFalseDeclaration() ) {
    					if( ns.getPlayer() == null ||
    						!ns.getPlayer().isHost() ||
    						ns.getPlayer().isReady() ) {
    						m_cbFalseDec.setState( options.getFalseDeclaration() );
    						return;
    					}

    					options.setFalseDeclaration( m_cbFalseDec.getState() );
    				}
				}
    		}
    	};

        Observer optionObserver = new Observer() {
        	// Ignores both arguments and resyncs all eleven boxes on any notification, so one
        	// instance can observe every option. Only boxes whose state differs are set and
        	// repainted, which avoids redrawing unchanged boxes.
        	public void update( Observable o, Object arg ) {
    			if( m_cbFlowers.getState() != options.getChineseFlowers() ) {
    				m_cbFlowers.setState( options.getChineseFlowers() );
    				m_cbFlowers.repaint();
    			}
    			if( m_cbThrower.getState() != options.getThrower() ) {
    				m_cbThrower.setState( options.getThrower() );
    				m_cbThrower.repaint();
    			}
    			if( m_cbSpecial.getState() != options.getSpecial() ) {
    				m_cbSpecial.setState( options.getSpecial() );
    				m_cbSpecial.repaint();
    			}
    			if( m_cbFalseDec.getState() !=
    				options.getFalseDeclaration() ) {
    				m_cbFalseDec.setState( options.getFalseDeclaration() );
    				m_cbFalseDec.repaint();
    			}
    			// A group box is checked exactly when the stored code equals its own code.
    			// Example: payment becomes WINNINGANDFISHHANDS, so WinnerHands and All are cleared
    			// and Fish is checked; an unknown code clears all three.
    			if( m_cbWinnerHands.getState() !=
    				( options.getPayment() == Options_888.WINNINGHANDS ) ) {
    				m_cbWinnerHands.setState(
    					options.getPayment() == Options_888.WINNINGHANDS );
    				m_cbWinnerHands.repaint();
    			}
    			if( m_cbFish.getState() !=
    				( options.getPayment() == Options_888.WINNINGANDFISHHANDS ) ) {
    				m_cbFish.setState(
    					options.getPayment() == Options_888.WINNINGANDFISHHANDS );
    				m_cbFish.repaint();
    			}
    			if( m_cbAll.getState() !=
    				( options.getPayment() == Options_888.ALLHANDS ) ) {
    				m_cbAll.setState(
    					options.getPayment() == Options_888.ALLHANDS );
    				m_cbAll.repaint();
    			}
    			if( m_cbChicken.getState() !=
    				( options.getMinScore() == Options_888.CHICKEN ) ) {
    				m_cbChicken.setState(
    					options.getMinScore() == Options_888.CHICKEN );
    				m_cbChicken.repaint();
    			}
    			if( m_cbOneFan.getState() !=
    				( options.getMinScore() == Options_888.ONEFAN ) ) {
    				m_cbOneFan.setState(
    					options.getMinScore() == Options_888.ONEFAN );
    				m_cbOneFan.repaint();
    			}
    			if( m_cbTwoFan.getState() !=
    				( options.getMinScore() == Options_888.TWOFAN ) ) {
    				m_cbTwoFan.setState(
    					options.getMinScore() == Options_888.TWOFAN );
    				m_cbTwoFan.repaint();
    			}
    			if( m_cbThreeFan.getState() !=
    				( options.getMinScore() == Options_888.THREEFAN ) ) {
    				m_cbThreeFan.setState(
    					options.getMinScore() == Options_888.THREEFAN );
    				m_cbThreeFan.repaint();
    			}
    		}
    	};

        ItemListener choiceListener = new ItemListener() {
        	// Radio-style handling for the payment and minimum score groups. Unlike optionListener
        	// it does not compare against the stored value, so clicking a box that is already
        	// checked by an allowed player keeps it checked and rewrites the same code; a group
        	// cannot be emptied this way.
        	public void itemStateChanged( ItemEvent event ) {
    			if( event.getItemSelectable() == m_cbWinnerHands ) {
    				// When the player may not edit, only the clicked box is restored from options;
    				// its siblings were not touched by the click and need no reset.
    				if( ns.getPlayer() == null || !ns.getPlayer().isHost() ||
    					ns.getPlayer().isReady() ) {
    					m_cbWinnerHands.setState(
    						options.getPayment() ==
    						Options_888.WINNINGHANDS );
    					return;
    				}

    				// All three boxes are set explicitly before the payment code is stored, so the
    				// group shows one choice whether or not the observer is later notified.
    				m_cbWinnerHands.setState( true );
    				m_cbFish.setState( false );
    				m_cbAll.setState( false );

    				options.setPayment( Options_888.WINNINGHANDS );
    			}
    			else if( event.getItemSelectable() == m_cbFish ) {
    				if( ns.getPlayer() == null || !ns.getPlayer().isHost() ||
    					ns.getPlayer().isReady() ) {
    					m_cbFish.setState(
    						options.getPayment() ==
    						Options_888.WINNINGANDFISHHANDS );
    					return;
    				}

    				m_cbWinnerHands.setState( false );
    				m_cbFish.setState( true );
    				m_cbAll.setState( false );

    				options.setPayment( Options_888.WINNINGANDFISHHANDS );
    			}
    			else if( event.getItemSelectable() == m_cbAll ) {
    				if( ns.getPlayer() == null || !ns.getPlayer().isHost() ||
    					ns.getPlayer().isReady() ) {
    					m_cbAll.setState(
    						options.getPayment() ==
    						Options_888.ALLHANDS );
    					return;
    				}

    				m_cbWinnerHands.setState( false );
    				m_cbFish.setState( false );
    				m_cbAll.setState( true );

    				options.setPayment( Options_888.ALLHANDS );
    			}
    			else if( event.getItemSelectable() == m_cbChicken ) {
    				// The minimum score group follows the same steps as payment, but with four
    				// boxes to set and setMinScore as the write.
    				if( ns.getPlayer() == null || !ns.getPlayer().isHost() ||
    					ns.getPlayer().isReady() ) {
    					m_cbChicken.setState(
    						options.getMinScore() ==
    						Options_888.CHICKEN );
    					return;
    				}

    				m_cbChicken.setState( true );
    				m_cbOneFan.setState( false );
    				m_cbTwoFan.setState( false );
    				m_cbThreeFan.setState( false );

    				options.setMinScore( Options_888.CHICKEN );
    			}
    			else if( event.getItemSelectable() == m_cbOneFan ) {
    				if( ns.getPlayer() == null || !ns.getPlayer().isHost() ||
    					ns.getPlayer().isReady() ) {
    					m_cbOneFan.setState(
    						options.getMinScore() ==
    						Options_888.ONEFAN );
    					return;
    				}

    				m_cbChicken.setState( false );
    				m_cbOneFan.setState( true );
    				m_cbTwoFan.setState( false );
    				m_cbThreeFan.setState( false );

    				options.setMinScore( Options_888.ONEFAN );
    			}
    			else if( event.getItemSelectable() == m_cbTwoFan ) {
    				if( ns.getPlayer() == null || !ns.getPlayer().isHost() ||
    					ns.getPlayer().isReady() ) {
    					m_cbTwoFan.setState(
    						options.getMinScore() ==
    						Options_888.TWOFAN );
    					return;
    				}

    				m_cbChicken.setState( false );
    				m_cbOneFan.setState( false );
    				m_cbTwoFan.setState( true );
    				m_cbThreeFan.setState( false );

    				options.setMinScore( Options_888.TWOFAN );
    			}
    			else if( event.getItemSelectable() == m_cbThreeFan ) {
    				if( ns.getPlayer() == null || !ns.getPlayer().isHost() ||
    					ns.getPlayer().isReady() ) {
    					m_cbThreeFan.setState(
    						options.getMinScore() ==
    						Options_888.THREEFAN );
    					return;
    				}

    				m_cbChicken.setState( false );
    				m_cbOneFan.setState( false );
    				m_cbTwoFan.setState( false );
    				m_cbThreeFan.setState( true );

    				options.setMinScore( Options_888.THREEFAN );
    			}
    		}
    	};

    	// Independent boxes share optionListener, and the observer is attached to each of their
    	// four options so external changes reach the boxes.
    	m_cbFlowers.addItemListener( optionListener );
    	m_cbThrower.addItemListener( optionListener );
    	m_cbSpecial.addItemListener( optionListener );
    	m_cbFalseDec.addItemListener( optionListener );
    	options.addChineseFlowersObserver( optionObserver );
    	options.addThrowerObserver( optionObserver );
    	options.addSpecialObserver( optionObserver );
    	options.addFalseDeclarationObserver( optionObserver );

    	// Group boxes share choiceListener; the same observer also watches payment and minimum
    	// score, covering all eleven boxes.
    	m_cbWinnerHands.addItemListener( choiceListener );
		m_cbFish.addItemListener( choiceListener );
		m_cbAll.addItemListener( choiceListener );
		m_cbChicken.addItemListener( choiceListener );
		m_cbOneFan.addItemListener( choiceListener );
		m_cbTwoFan.addItemListener( choiceListener );
		m_cbThreeFan.addItemListener( choiceListener );
    	options.addPaymentObserver( optionObserver );
    	options.addMinScoreObserver( optionObserver );        
        
        // Adds every checkbox and label under the tag it was built with; PAYMENTLABEL and
        // MINIMUMLABEL are heading labels with no checkbox of their own.
        add( m_cbFlowers, FLOWERS );
        add( m_labelFlowers, FLOWERSLABEL );
        add( m_cbThrower, THROWER );
        add( m_labelThrower, THROWERLABEL );
        add( m_labelPayment, PAYMENTLABEL );
        add( m_cbWinnerHands, WINNERHANDS );
        add( m_labelWinnerHands, WINNERHANDSLABEL );
        add( m_cbFish, FISH );
        add( m_labelFish, FISHLABEL );
        add( m_cbAll, ALL );
        add( m_labelAll, ALLLABEL );
        add( m_cbSpecial, SPECIAL );
        add( m_labelSpecial, SPECIALLABEL );
        add( m_cbFalseDec, FALSEDECLARATION );
        add( m_labelFalseDec, FALSEDECLARATIONLABEL );
        add( m_labelMinimum, MINIMUMLABEL );
        add( m_cbChicken, CHICKEN );
        add( m_labelChicken, CHICKENLABEL );
        add( m_cbOneFan, ONEFAN );
        add( m_labelOneFan, ONEFANLABEL );
        add( m_cbTwoFan, TWOFAN );
        add( m_labelTwoFan, TWOFANLABEL );
        add( m_cbThreeFan, THREEFAN );
        add( m_labelThreeFan, THREEFANLABEL );        
    }

    /**
     * Intentionally empty: nothing extra is painted beyond the child components.
     */
    public void draw( Graphics s ) {
    }
}
