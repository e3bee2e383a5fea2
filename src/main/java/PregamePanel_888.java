/*
 * Builds the pregame screen for a multi-game table: launch, back and rules buttons, a game-info
 * text, and a card panel holding one options panel per game type. The game type stored in the
 * shared Options_888 object decides which card and info text are shown. setOptionsShown reads it
 * at the end of construction, after every card selection and whenever the game-type observer
 * fires. Only the host writes the game type from a card selection. The two mahjong panels are
 * loaded by class name through createPanel, which ends the application if a class cannot be built.
 * execute keeps the launch button in step with the player count.
 */
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Observable;
import java.util.Observer;

class PregamePanel_888
extends Screen
{
  final Layout layout;
  final NetShell ns;

  public PregamePanel_888(Layout layout, char id)
  {
    super(layout, id);
    // The layout comes from getNSLayout rather than from the argument, and the net shell and
    // shared options are both reached through it. options must be set here, before the listeners
    // and setOptionsShown below read it.
    this.layout = getNSLayout();
    ns = this.layout.getNetShell();
    options = Options_888.getOptions(ns);
    m_strInfo = "";

    m_buttonLaunch = new ImageButton(this.layout, LAUNCHBUTTON);
    m_buttonBack = new ImageButton(this.layout, BACKBUTTON);
    m_buttonRules = new ImageButton(this.layout, RULESBUTTON);
    m_textInfo = new ImageText(this.layout, GAMEINFO, m_strInfo);

    m_card = new CardPanel(this.layout, CARD, null);
    // The constant passed last is the game type the panel serves, matching
    // options.getGameType().
    m_panelDynastyOptions = new OptionsPanel_888(m_card.getNSLayout(),
        DYNASTYOPTIONSPANEL, Options_888.DYNASTY);
    // Each options panel is built on the card panel's own layout and then registered as a card
    // under its id. createPanel does the same for the two mahjong panels.
    m_card.addCard(m_card.getNSLayout(), DYNASTYOPTIONSPANEL, m_panelDynastyOptions);
    m_panelPandemoniumOptions = new OptionsPanel_888(m_card.getNSLayout(),
        PANDEMONIUMOPTIONSPANEL, Options_888.PANDAMONIUM);
    m_card.addCard(m_card.getNSLayout(), PANDEMONIUMOPTIONSPANEL, m_panelPandemoniumOptions);
    // These classes are looked up by name, and a failure aborts the application. So both must be
    // resolvable and have a public constructor taking (Layout, char).
    m_panelMahjongCOptions = createPanel("ChineseOptionsPanel_888",
        MAHJONGCOPTIONSPANEL, m_card);
    m_panelMahjongWOptions = createPanel("WesternOptionsPanel_888",
        MAHJONGWOPTIONSPANEL, m_card);

    m_buttonLaunch.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Launch only queues a READY value of true under "&SELECT"; nothing here starts the game
        // directly.
        ns.queue(31358, 208471673, "&SELECT", "READY", true);
      }
    });
    m_buttonBack.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ns.queue(215055916, 511986, "&SELECT", null, false);
      }
    });
    m_buttonRules.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // show the rules of the selected game type
        switch (options.getGameType()) {
          case Options_888.DYNASTY:
            new InfoDialog(PregamePanel_888.this.layout, DYNASTYRULESDIALOG);
            break;
          case Options_888.PANDAMONIUM:
            new InfoDialog(PregamePanel_888.this.layout, PANDAMONIUMRULESDIALOG);
            break;
          case Options_888.MAHJONGC:
            new InfoDialog(PregamePanel_888.this.layout, CHINESEMJRULESDIALOG);
            break;
          case Options_888.MAHJONGW:
            new InfoDialog(PregamePanel_888.this.layout, WESTERNMJRULESDIALOG);
            break;
        }
      }
    });
    
    // With MINPLAYERS at 1, the button starts enabled as soon as any player is listed; execute
    // keeps it in step afterwards.
    m_buttonLaunch.setEnabled(ns.getPlayers().length >= MINPLAYERS);
    
    m_card.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
          String name = (String) e.getItem();
          Component panel = m_card.getCard(name).getComponent();
          // only the host decides the game type
          if (ns.getPlayer() != null && ns.getPlayer().isHost()) {
            if (panel == m_panelDynastyOptions)
              options.setGameType(Options_888.DYNASTY);
            else if (panel == m_panelPandemoniumOptions)
              options.setGameType(Options_888.PANDAMONIUM);
            else if (panel == m_panelMahjongCOptions)
              options.setGameType(Options_888.MAHJONGC);
            else if (panel == m_panelMahjongWOptions)
              options.setGameType(Options_888.MAHJONGW);
          }
          setOptionsShown();
        }
      }
    });
    
    options.addGameTypeObserver(new Observer() {
      public void update(Observable o, Object arg) { // gametype changed so change options shown
        setOptionsShown();
      }
    });
    
    add(m_buttonLaunch, LAUNCHBUTTON);
    add(m_buttonBack, BACKBUTTON);
    add(m_buttonRules, RULESBUTTON);
    add(m_textInfo, GAMEINFO);
    add(m_card, CARD);
    // Runs last, after every component is added, so the first card and info text shown match the
    // game type already stored in options.
    setOptionsShown();
  }

  static final char LAUNCHBUTTON = 0x3a69;
  static final char BACKBUTTON = 0xc311;
  static final char RULESBUTTON = 0x5005;
  static final char GAMEINFO = 0x89b4;
  static final char DYNASTYINFO = 0xecca;
  static final char PANDAMONIUMINFO = 0x8575;
  static final char CHINESEMJINFO = 0x167c;
  static final char WESTERNMJINFO = 0x4d21;
  static final char CARD = 0x94c4;
  static final char DYNASTYOPTIONSPANEL = 0x4b52;
  static final char PANDEMONIUMOPTIONSPANEL = 0x1901;
  static final char MAHJONGCOPTIONSPANEL = 0x181f;
  static final char MAHJONGWOPTIONSPANEL = 0x63f3;
  static final char DYNASTYRULESDIALOG = 0x5277;
  static final char PANDAMONIUMRULESDIALOG = 0xcea0;
  static final char CHINESEMJRULESDIALOG = 0x46fd;
  static final char WESTERNMJRULESDIALOG = 0x4644;

  private static final int MINPLAYERS = 1;
  
  Options_888 options;
  ImageButton m_buttonLaunch;
  ImageButton m_buttonBack;
  ImageButton m_buttonRules;
  CardPanel m_card;
  ImageText m_textInfo;
  OptionsPanel_888 m_panelDynastyOptions;
  OptionsPanel_888 m_panelPandemoniumOptions;
  Screen m_panelMahjongCOptions;
  Screen m_panelMahjongWOptions;
  String m_strInfo;

  public void setGameInfo(String strInfo) {
    if (strInfo != null) {
      m_textInfo.setText(strInfo);
    } else {
      m_textInfo.setText("");
    }
  }
  
  protected void setOptionsShown() {
    // Each case switches and repaints the card only when a different one is visible, then loads
    // that game's info text from the settings by its key. A game type matching no case leaves the
    // card and text as they are.
    switch (options.getGameType()) {
      case Options_888.DYNASTY:
      if (m_card.getVisibleCard() != m_panelDynastyOptions) {
        m_card.setVisibleCard(m_panelDynastyOptions);
        m_card.repaint();
      }
      // change strInfo
      m_strInfo = ns.getSettings().getString(DYNASTYINFO, null, null);
      setGameInfo(m_strInfo);
      break;
      case Options_888.PANDAMONIUM:
      if (m_card.getVisibleCard() != m_panelPandemoniumOptions) {
        m_card.setVisibleCard(m_panelPandemoniumOptions);
        m_card.repaint();
      }
      // change strInfo
      m_strInfo = ns.getSettings().getString(PANDAMONIUMINFO, null, null);
      setGameInfo(m_strInfo);
      m_textInfo.repaint();
      break;
      case Options_888.MAHJONGC:
      if (m_card.getVisibleCard() != m_panelMahjongCOptions) {
        m_card.setVisibleCard(m_panelMahjongCOptions);
        m_card.repaint();
      }
      // change strInfo
      m_strInfo = ns.getSettings().getString(CHINESEMJINFO, null, null);
      setGameInfo(m_strInfo);
      break;
      case Options_888.MAHJONGW:
      if (m_card.getVisibleCard() != m_panelMahjongWOptions) {
        m_card.setVisibleCard(m_panelMahjongWOptions);
        m_card.repaint();
      }
      // change strInfo
      m_strInfo = ns.getSettings().getString(WESTERNMJINFO, null, null);
      setGameInfo(m_strInfo);
      break;
    }
  }
  
  public void execute(Command cmd)
  {
    int key = cmd.getCommand();
    int idSource = cmd.getTag();

    // Only this command and tag pair is handled. The player count is read afresh, and the button
    // changes only when its state differs from the one the count calls for.
    if (key == 221385637 && idSource == 208471673)
    {
      // As the normal player disconnects, disable so the host can't launch
      // As a player connects, enable so the host can launch
      int cPlayer = ns.getPlayers().length;
      if (cPlayer >= MINPLAYERS && m_buttonLaunch.isDisabled())
      {
        m_buttonLaunch.setEnabled(true);
      }
      else if (cPlayer < MINPLAYERS && m_buttonLaunch.isDisabled() == false)
      {
        m_buttonLaunch.setEnabled(false);
      }
    }
  }

  public void draw(Graphics g)
  {
  }
  
  // Instantiates the named panel class through its (Layout, char) constructor
  // and adds it to the given card panel
  Screen createPanel(String resource, char id, CardPanel parent) {
    Screen s = null;
    Class c = ns.getSettings().getClass(resource);
    if (c != null) {
      try {
        Constructor[] constructors = c.getConstructors();
        int nConstructors = (constructors == null) ? 0 : constructors.length;
        for (int i = 0; i < nConstructors; i++) {
          Class[] paramTypes = constructors[i].getParameterTypes();
          // Parameters are matched by type name: the first must be named exactly "Layout" and the
          // second must be the primitive char. The first matching constructor is used.
          if (paramTypes != null && paramTypes.length == 2 &&
            paramTypes[0].getName().equals("Layout") &&
            paramTypes[1].getName().equals("char"))
          {
            Object[] initargs = new Object[2];
            // With a parent, the panel is built on the card panel's layout so that it lays out
            // inside the card; otherwise it uses this screen's layout.
            initargs[0] = (parent != null) ? parent.getNSLayout() : layout;
            initargs[1] = new Character(id);
            s = (Screen)constructors[i].newInstance(initargs);
            break;
          }
        }
      } catch (InvocationTargetException ite) {
        // The exception thrown inside the constructor is printed rather than its wrapper. Either
        // way s stays null and the abort below follows.
        ite.getTargetException().printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    // fatal error
    if (s == null) {
      Debug.println("PregamePanel_888.createPanel failed: " + resource);
      // There is no fallback panel: a missing class, no matching constructor or a throwing
      // constructor all end the application with status 1.
      NetShell.abortApplication(1);
    }
    
    if (parent != null) {
      // The card is registered under the same id the panel was built with, as the constructor does
      // by hand for the two OptionsPanel_888 cards.
      parent.addCard(parent.getNSLayout(), id, s);
    }
    return s;
  }
}
