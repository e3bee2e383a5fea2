import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

/**
 * Setup screen with a text field for the launch arguments and a launch button. Launch is enabled
 * only while more than one player is present.
 */
class PregamePanel
extends Screen
{
  Layout m_layout;
  NetShell m_netshell;

  public PregamePanel(Layout layout, char id)
  {
    super(layout, id);
    m_layout = getNSLayout();
    m_netshell = m_layout.getNetShell();
    m_labelArgs = new ImageLabel(m_layout, ARGSLABEL);
    m_textArgs = new ImageText(m_layout, ARGSINPUT);
    m_buttonLaunch = new ImageButton(m_layout, LAUNCHBUTTON);
    m_buttonLaunch.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Launch only marks this player ready; nothing is started here.
        m_netshell.queue(31358, 208471673, "&SELECT", "READY", true);
      }
    });
    m_textArgs.addTextListener(new TextListener() {
      public void textValueChanged(TextEvent e) {
        // Clear everyone's ready state since the arguments changed
        m_netshell.queue(31358, 208471673, "&ALL", "READY", false);

        // Broadcast the new arguments, prefixed with "PA"
        m_netshell.queue(595756, -207894470, "&SELECT", "PA"+m_textArgs.getText(), true);

        // Store the launch arguments
        m_netshell.queue(31358, -207894470, "&SELECT", "ARGUMENTS", m_textArgs.getText());
      }
    });
    // This is only the starting state. execute() updates it whenever the player-list command
    // arrives.
    m_buttonLaunch.setEnabled(m_netshell.getPlayers().length > 1);
    add(m_labelArgs, ARGSLABEL);
    add(m_textArgs, ARGSINPUT);
    add(m_buttonLaunch, LAUNCHBUTTON);

  }

  static final char ARGSLABEL     = 0xbe83;
  static final char ARGSINPUT     = 0x3895;
  static final char LAUNCHBUTTON  = 0x3a69;

  ImageLabel m_labelArgs;
  ImageText m_textArgs;
  ImageButton m_buttonLaunch;

  public void execute(Command cmd)
  {
    int key = cmd.getCommand();
    int idSource = cmd.getTag();

    // Someone broadcast the arguments for the battle
    if (key == -257121389 && idSource == 0)
    {
      byte[] rgBody = ((Packet) cmd.getObject()).getBody();
      // A null body is treated as length zero, so it falls through to the return below.
      int cb = (rgBody == null) ?  0 : rgBody.length;
      // The body must start with "PA". For example, "PAfoo" yields "foo", and a bare "PA"
      // carries empty arguments.
      if (cb >= 2 && rgBody[0] == 'P' && rgBody[1] == 'A')
      {
        // Don't tickle the listener on the same value
        String strArgs = new String(rgBody, 2, cb - 2);
        if (strArgs.equals(m_textArgs.getText()) == false)
          m_textArgs.setText(strArgs);
        else return;

        // Clear everyone's ready state since the arguments changed
        m_netshell.queue(31358, 208471673, "&ALL", "READY", false);

        // Store the launch arguments
        m_netshell.queue(31358, -207894470, "&SELECT", "ARGUMENTS",
          strArgs);
      }
      else return;
    }
    else if (key == 221385637 && idSource == 208471673)
    {
      // Only allow launching while more than one player is present
      int cPlayer = m_netshell.getPlayers().length;
      // setEnabled is called only when the state actually changes.
      if (cPlayer > 1 && m_buttonLaunch.isDisabled())
      {
        m_buttonLaunch.setEnabled(true);
      }
      else if (cPlayer <= 1 && m_buttonLaunch.isDisabled() == false)
      {
        m_buttonLaunch.setEnabled(false);
      }
    }
  }

  String m_strArgs;

  public void draw(Graphics g)
  {
  }
}
