/*
 * Builds an options screen with a label, a text box and a browse button for the layout file path,
 * plus a power tiles checkbox for Dynasty. Each user change, whether typed text, a dialog choice
 * or a checkbox click, is written into the shared Options_888 only when the local player is the
 * host and not yet ready; otherwise the control is set back to the stored value. Observers
 * registered on the options copy later changes of the stored values back into the controls.
 */
import java.awt.FileDialog;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.File;
import java.io.FilenameFilter;
import java.util.Observable;
import java.util.Observer;

/**
 * The Dynasty game edits the D layout and also shows the power tiles controls; any other game
 * edits the P layout only.
 */
class OptionsPanel_888 extends Screen
{
	/**
	 * Each id both builds its control and places it through add; the two power tiles ids are used
	 * only for Dynasty.
	 */
	static final char LAYOUTLABEL         = '\u9b6a';
	static final char LAYOUTINPUT         = '\u157c';
	static final char BROWSEBUTTON        = '\ua110';
	static final char USEPOWERTILES       = '\uf537';
	static final char USEPOWERTILESLABEL  = '\uff79';
	static final char LAYOUTDIALOGTITLE   = '\u605a';

	/**
	 * Obtained from Options_888.getOptions(ns) and shared by every listener and observer below.
	 */
	protected Options_888 options;     // Local options
	/**
	 * Compared with Options_888.DYNASTY to pick the D or P layout and whether power tiles exist.
	 */
	protected int game;             // Game number

	protected ImageLabel m_labelLayout;    //Label for layout text box
	protected ImageText m_textLayout;      //Text box showing the layout selected
	protected ImageButton m_buttonBrowse;  //Button for browsing through layouts directory
	protected ImageLabel m_labelPowerTiles; //Label for power tiles
	protected ImageCheckbox m_cbUsePowerTiles; //Checkbox to turn on power tiles
	
	protected NetShell ns;
	protected Layout layout;
	
	/**
	 * Appended to the installed application's working directory to set the browse dialog's
	 * starting folder.
	 */
	static final String dynastyLayoutSubDir = "\\Layouts\\Dynasty";
	static final String pandaLayoutSubDir = "\\Layouts\\Shanghai";

	/**
	 * The text box gets its starting value before any listener is registered, so that setText does
	 * not pass through the text listener.
	 */
	public OptionsPanel_888(Layout parent, char areaId, int game)
	{
		super(parent, areaId);

		layout = getNSLayout();
		ns = layout.getNetShell();
		options = Options_888.getOptions(ns);
		this.game = game;

		m_labelLayout = new ImageLabel(layout, LAYOUTLABEL);
		m_textLayout = new ImageText(layout, LAYOUTINPUT);
		m_buttonBrowse = new ImageButton(layout, BROWSEBUTTON);

		// Power tiles controls exist only for Dynasty, so listeners that touch m_cbUsePowerTiles
		// are registered only in that case too.
		if ( this.game == Options_888.DYNASTY )
		{
			m_labelPowerTiles = new ImageLabel(layout, USEPOWERTILESLABEL);
			m_cbUsePowerTiles = new ImageCheckbox(layout, USEPOWERTILES,
				options.getPowerTiles());
			// Always enabled: the listener below decides who may change the option.
			m_cbUsePowerTiles.setEnabled(true);
			m_textLayout.setText(options.getDLayoutType());
		}
		else
		{
			m_textLayout.setText(options.getPLayoutType());
		}

 		//"Use Power Tiles" CheckBox
		ItemListener ilis = new ItemListener() {
 		    // If the checkbox differs from the option, a host that is not ready stores the new
 		    // state; a ready host, a non-host or no player gets the checkbox set back. The
 		    // inequality check makes a state that already matches the option a no-op.
 		    public void itemStateChanged(ItemEvent e) {
				if(m_cbUsePowerTiles.getState() !=
                    		 options.getPowerTiles())
                              {
                                if((ns.getPlayer() != null) &&
                                      ns.getPlayer().isHost())
                                      if(ns.getPlayer().isReady())
                                      {
                                        m_cbUsePowerTiles.setState(options.getPowerTiles());
                                      }
                                      else
                                      {
                                        options.setPowerTiles(m_cbUsePowerTiles.getState());
                                      }
                                else
                                m_cbUsePowerTiles.setState(options.getPowerTiles());
			  }
 		    }
 		};
 		//Observer for Power Tiles Options
 		Observer obsPT = new Observer(){
 			// Copies the stored power tiles value into the checkbox and repaints it, only when the
 			// two differ.
 			public void update(Observable observed, Object arg){
                            if(m_cbUsePowerTiles.getState() !=
                               options.getPowerTiles())
                            {
                              m_cbUsePowerTiles.setState(options.getPowerTiles());
                              m_cbUsePowerTiles.repaint();
                            }
 			}
 		};

        //Buttonlistener for Browse Button
        ActionListener bbuttonlistener = new ActionListener(){
        	//Browse button for choosing layout
            public void actionPerformed(ActionEvent d){
                //FilenameFilter to filter out file types
                FilenameFilter filter = new FilenameFilter() {
                  // Matches names ending in ".pat" by case, so "LAYOUT.PAT" is hidden.
                  public boolean accept(File dir, String name) {
                    if (name.endsWith(".pat")) {
                      return true;
                    } else
                        return false;
                  }
                };
            	//Only a host that is not ready yet may choose a layout
	 			if((ns.getPlayer() == null) ||
	                   !ns.getPlayer().isHost() ||
	                   ns.getPlayer().isReady())
	                    	 return;

             //Directory Dialog for choosing layout
	 		 String title = ns.getSettings().getString(LAYOUTDIALOGTITLE, null, null );
	 		 FileDialog dirdialog = new FileDialog(ns, title);
	 		 dirdialog.setFilenameFilter(filter);

	 		 if(game == Options_888.DYNASTY)
	 		 {
	 		   // Example: a working directory of "C:\Game" opens "C:\Game\Layouts\Dynasty", with
	 		   // the current layout preselected.
	 		   dirdialog.setDirectory(ns.getSessionType().getANetInstalledApp().getCwd() + dynastyLayoutSubDir);
	 		   dirdialog.setFile(options.getDLayoutType());
	 		 }
	 		 else
	 		 {
	 		   dirdialog.setDirectory(ns.getSessionType().getANetInstalledApp().getCwd() + pandaLayoutSubDir);
	 		   dirdialog.setFile(options.getPLayoutType());
	 		 }

	 		 dirdialog.setLocation(0,0);
             // A FileDialog is modal by default, so show returns after the user closes it; getFile
             // is null on cancel.
             dirdialog.show();

             //if the user selected a new layout
             if(dirdialog.getFile() != null)
             {
               if(game == Options_888.DYNASTY)
               {
                 // Stores the full path as directory plus file name; the text box is not set
                 // directly here.
                 options.setDLayoutType(dirdialog.getDirectory()+dirdialog.getFile());
               }
               else
               {
                 options.setPLayoutType(dirdialog.getDirectory()+dirdialog.getFile());
               }
             }
            }
        };

		//Text listener for Layout choosing
		TextListener tlis = new TextListener() {
		    // Keeps typed text in the option under the same host and ready rules as the checkbox.
		    public void textValueChanged(TextEvent e)
		    {
		      int textsize, scrollsize;
	          String currentLayout;
		      if(game == Options_888.DYNASTY)
		      {
		        currentLayout = options.getDLayoutType();
		      }
		      else
		      {
		        currentLayout = options.getPLayoutType();
		      }
		      // Text that already equals the option needs no write, so a setText made by the
		      // observer writes nothing back.
		      if (m_textLayout.getText().equals(currentLayout))
		      {
		      }
		      //Checking for type of Dialog (Host or Not)
		      else if((ns.getPlayer() != null) &&
	                   ns.getPlayer().isHost())
	                     if(ns.getPlayer().isReady())
	                     {
	                       m_textLayout.setText(currentLayout);
	                       // Scrolls to show the end of the path: a scroll width of 300 against a
	                       // text width of 200 gives setScroll(100, 0), while 150 against 200
	                       // resets to 0.
	                       textsize = m_textLayout.getTextSize().width;
				           scrollsize = m_textLayout.getScrollSize().width;
				           if (scrollsize > textsize)
				               m_textLayout.setScroll(scrollsize - textsize, 0);
				           else
				               m_textLayout.setScroll(0, 0);
	                     }
		              else
		              {
		                // A host that is not ready stores the text as typed on each change,
		                // without checking the path.
		                if(game == Options_888.DYNASTY)
		                {
		                options.setDLayoutType(m_textLayout.getText());
                        }
    		            else
  		                {
	                    options.setPLayoutType(m_textLayout.getText());
  		                }
  		              }
	                     else
	                     {
	                       m_textLayout.setText(currentLayout);
                           textsize = m_textLayout.getTextSize().width;
			               scrollsize = m_textLayout.getScrollSize().width;
			               if (scrollsize > textsize)
  			                   m_textLayout.setScroll(scrollsize - textsize, 0);
			               else
		                       m_textLayout.setScroll(0, 0);
	                     }
	                }
	     };
	     //Text observer for Layout choosing
	     Observer obs = new Observer(){
	        // Copies the stored layout path into the text box, scrolls it as in the text listener,
	        // and repaints, only when they differ.
	        public void update(Observable observed, Object arg){
		        int textsize, scrollsize;
	            String currentLayout;

		      if(game == Options_888.DYNASTY)
		      {
		        currentLayout = options.getDLayoutType();
		      }
		      else
		      {
		        currentLayout = options.getPLayoutType();
		      }
			  if (!m_textLayout.getText().equals(currentLayout))
			  {
			    m_textLayout.setText(currentLayout);
			    textsize = m_textLayout.getTextSize().width;
			    scrollsize = m_textLayout.getScrollSize().width;
			    if (scrollsize > textsize)
			          m_textLayout.setScroll(scrollsize - textsize, 0);
			    else
			    	  m_textLayout.setScroll(0, 0);
				  m_textLayout.repaint();
			  }
		}
	   };

   	   // Added after the initial setText, as noted at the constructor.
   	   m_textLayout.addTextListener(tlis); //Adds the listener to text
   	   m_buttonBrowse.addActionListener(bbuttonlistener);

		if ( this.game == Options_888.DYNASTY )
		{
			// Dynasty watches the D layout, and only here do the checkbox listener and power tiles
			// observer exist, since only then was m_cbUsePowerTiles built.
			options.addDLayoutTypeObserver(obs);//Observer
        	m_cbUsePowerTiles.addItemListener(ilis);//Item Listener for check box
 			options.addPowerTilesObserver(obsPT);//Observer
		}
		else
		{
			options.addPLayoutTypeObserver(obs);//Observer
		}

		add(m_labelLayout, LAYOUTLABEL);
		add(m_textLayout, LAYOUTINPUT);
		add(m_buttonBrowse, BROWSEBUTTON);
		if ( this.game == Options_888.DYNASTY )
		{
			add(m_labelPowerTiles, USEPOWERTILESLABEL );
			add(m_cbUsePowerTiles, USEPOWERTILES);
		}
	}

	/**
	 * Draws nothing itself; its content is the child controls added in the constructor.
	 */
	public void draw(Graphics g)
	{
   }
}
