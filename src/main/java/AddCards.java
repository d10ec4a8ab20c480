/*
 * A number-bond memory game runs as an applet: every pair of cards shares one total, with one card
 * showing the total and the other showing its terms, such as "3+6". newDeck builds the pairs and
 * shuffles them into deck. GameCanvas turns mouse clicks into flips, matches, score changes and
 * double-buffered drawing into offImage. action rereads the settings page through getParams and
 * rebuilds the deck. The upcards, score, done and cardBackground fields are shared between the
 * applet and the canvas, and setValues must follow each newDeck so the turn state and score start
 * fresh.
 */
import java.applet.Applet;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.CardLayout;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Random;

public class AddCards extends Applet
{

	/**
	 * Upper bound of a pair's total; getParams resets it from the settings choice, whose items run
	 * from 8 to 20.
	 */
	int TOPTOTAL=20; // max number for my bonds
	int MINTOTAL=5; // min number for my bonds
	/**
	 * Length of each card's factors array; slots a card does not use hold -1.
	 */
	int NUMFACTORS=3; // maximum number of factors per card
	static int SCALEMAX=20;
	static int SCALEMAXE=3;
	int NUMPAIRS =8; // number of pairs.
	/**
	 * TOTAL and SUM are the two values of ACard.rep: a TOTAL card shows the sum of its factors and
	 * a SUM card shows them joined by "+".
	 */
	static int TOTAL=0;
	static int SUM=1;
	static int MULTIPLICATION=5;
	static int ADDITION=4;
	boolean REP[];
	static int MAXMULT=21; // maximum number in multiplication game
	boolean ALLOWREPS=false;
	String playerName="Keen Student";
	static int EASY=0;
	static int MEDIUM=1;
	static int HARD=2;
	/**
	 * Height in pixels kept free below the game page for the page choice, score field and button
	 * row.
	 */
	static int BOTTOMPANEL =50;
	String SETTINGS = "Change Settings";
	String GAME= "Game";
	double factorForcing = 0.3;
	double sizeForcing = 0.5;
	double scaleForcing = 0.5;
	Random generator; // uses to generate numbers randomly
	ACard stack[]; // the distinct pairs of cards
	ACard deck[]; // represents the board
	/**
	 * Deck indices of the face-up cards; -1 marks an empty slot, and the second slot is filled
	 * only after the first.
	 */
	int upcards[] = {-1,-1} ; // these cards are currently turned over
	int lev = EASY;
	Button againButton; // new game
	GameCanvas gameCanvas; // deals with most of game.
	Image cardBack; // image for the back of the cards
	Image backgroundGif; // image for final screen
	Panel pages ; // this is a panel that 
			// contains two panels, the panel with the game itself
			// and the panel for settings
	Panel selectionPanel; // part of pages; holds the controls for the settings
	Panel checkboxPanel; // panel for choosing various settings

	Checkbox cb[];
	Checkbox cbfor[];
	

	Panel pagefor2to11;
	Panel pagefor12to21;


	public TextField pname; // textfield for name
	TextField scoreField; // displays current score
	int score; 
	Checkbox animateBox;
	boolean animate ; // is "animate" selected?
	Choice numCardChoice;
	Choice maxNumChoice;
	Choice pageChoice ;	// choose game or select settings

	boolean done;

	// for double buffering...

	Image offImage ;
	Color cardBackground;
	
	// -- game specific stuff----
	
	int typeGame=ADDITION ;
	int maxforTable = 10 ; // for Multiplication game

	boolean blackedOut[];
	int numNums;

	
	public void init() 
	{
		// Seeding with the clock gives a different deal on each run.
		generator = new Random(System.currentTimeMillis() );
		cardBackground= Color.white;

		// In the multiplication setup, 0, 1 and 11 through MAXMULT are blacked out, which leaves
		// the nine values 2 to 10 that numNums counts.
		if (typeGame==MULTIPLICATION)
		{
			numNums=9;
			blackedOut=new boolean[MAXMULT+1];
			blackedOut[0]=true;
			blackedOut[1]=true;
			for (int i=2;i<11;i++)
			{
				blackedOut[i]=false;
			}
			for (int i=11;i<=MAXMULT;i++)
			{
				blackedOut[i]=true;
			}
		}
		REP = new boolean[NUMFACTORS];
	    GridBagLayout gbl = new GridBagLayout();
	    GridBagConstraints gbc = new GridBagConstraints();
		setLayout( gbl);
		pages = new Panel();
		pages.setSize(getSize().width,getSize().height-BOTTOMPANEL);
		pages.setLayout( new CardLayout());
		// scoreField must exist before the GameCanvas is built, because that constructor calls
		// setValues, which writes the score into it.
		scoreField = new TextField(40);
		scoreField.setEditable(false);

		newDeck();

		gameCanvas = new GameCanvas( this, getSize().height-BOTTOMPANEL, getSize().width); 
		// The off-screen buffer matches the canvas area above the bottom panel; update draws
		// everything into it first and then copies it to the screen in one step.
		offImage = createImage( getSize().width, getSize().height-BOTTOMPANEL); 
		cardBack=getImage(getCodeBase(),"card.gif");
		backgroundGif =getImage(getCodeBase(),"background.gif");
		// If no card image is obtained, a plain black rectangle of card size is drawn and used as
		// the card back.
		if (cardBack==null)
		{
			cardBack = createImage(gameCanvas.cardWidth,gameCanvas.cardHeight);
			Graphics g = cardBack.getGraphics();
			g.setColor(Color.black);
			g.fillRect(0,0,gameCanvas.cardWidth,gameCanvas.cardHeight);
		}


		selectionPanel = new Panel();
		selectionPanel.setLayout( gbl);
		Panel infoPanel=new Panel();
		infoPanel.setLayout(new GridBagLayout());
		gbc.gridx=0;
		gbc.gridy=0;
		gbc.gridwidth=2;
		Panel animatePanel = new Panel();
		animateBox = new Checkbox("Animate Card Flipping?");
		animateBox.setState(true);
		animate = true;
		animatePanel.add(animateBox);
		Panel getNamePanel= new Panel();
		getNamePanel.setLayout(new GridLayout(1,2));
		getNamePanel.add(new Label("What's your name?"));
		pname = new TextField(25);
		pname.setText(playerName);
		getNamePanel.add(pname);
		Panel maxNumPanel = new Panel();
	
		maxNumPanel.setLayout(new GridLayout(1,2));
		maxNumChoice = new Choice();
		// Items run from 8 to 20, so the selected index plus 8 gives the chosen maximum; getParams
		// relies on this.
		for (int i=8;i<=20;i++)
		{
			maxNumChoice.addItem(""+i);
		}
		maxNumChoice.select("20");
		maxNumPanel.add(new Label("Number bonds from 5 to  "));
		maxNumPanel.add(maxNumChoice);

		Panel panelHCards= new Panel();
		panelHCards.setLayout(new GridLayout(1,2));
		numCardChoice = new Choice();
		numCardChoice.addItem("12");
		numCardChoice.addItem("16");
		numCardChoice.addItem("20");
		numCardChoice.addItem("24");
		numCardChoice.select("16");
		panelHCards.add(new Label("How many cards?") );
		panelHCards.add( numCardChoice);
	
		gbc.gridx=0;
		gbc.gridy=0;
		gbc.gridheight = 1;
		gbc.gridwidth =GridBagConstraints.REMAINDER;
		gbc.weightx=1.0/4.0;
		gbc.weighty=1.0/4.0;
		gbl.setConstraints( getNamePanel,gbc);
		selectionPanel.add(getNamePanel);		
		
		gbc.gridy=1;
		gbc.gridwidth=1;
		gbc.gridx=1;
		gbc.gridheight=1;
		gbl.setConstraints( panelHCards, gbc);
		selectionPanel.add(panelHCards);	

		System.err.println("here1");
	
		gbc.gridx=2;
		gbl.setConstraints( maxNumPanel, gbc);
		selectionPanel.add(maxNumPanel);
		System.err.println("here2");

		gbc.anchor= GridBagConstraints.CENTER;
		gbc.gridy=3;
		gbc.gridwidth=GridBagConstraints.REMAINDER;

		gbl.setConstraints( animatePanel,gbc);
		selectionPanel.add(animatePanel);

		pages.add(GAME, gameCanvas); // game panel
		pages.add(SETTINGS, selectionPanel);
	

		// Row 0 of the applet holds the two pages across its full width, and row 1 holds the page
		// choice, score field and replay button.
		gbc.gridx=0;gbc.gridy=0;gbc.gridheight=1;gbc.gridwidth=GridBagConstraints.REMAINDER;gbc.weightx=1.0;gbc.weighty=1.0;gbl.setConstraints( pages, gbc);
		add (pages);	
		gbc.gridy=1;
		gbc.gridwidth=1;
		pageChoice = new Choice();
		pageChoice.addItem (GAME);	
		pageChoice.addItem(SETTINGS);
		gbl.setConstraints( pageChoice, gbc);
		add(pageChoice);	
		gbc.gridx=1;
		gbl.setConstraints( scoreField,gbc);
		add(scoreField);
		gbc.gridx=2;
		gbc.fill=GridBagConstraints.NONE;
		againButton = new Button("Play again!");
		gbl.setConstraints( againButton,gbc);
		add(againButton);
		repaint();
		((CardLayout)pages.getLayout()).show(pages, GAME); // choose components
		Graphics g= gameCanvas.getGraphics();
		gameCanvas.update(g);
	}
	public void newDeck()
	{	
	 	// sets up deck[] fresh deck
		stack = new ACard[NUMPAIRS];
		// A candidate is redrawn while it matches an earlier entry in any order, so no two pairs
		// carry the same set of terms.
		for (int i=0;i<NUMPAIRS;i++)
		{	
			do
			{
		 		stack[i]= new ACard( pickaPairaCards( typeGame ) );
		 	}while( isInStack(i-1,stack,stack[i]) );

		}
		deck=new ACard[NUMPAIRS*2];
		// Each pair becomes two deck cards with the same factors, with the TOTAL card at 2i and
		// the SUM card at 2i+1, before shuffling.
		for (int i=0;i<NUMPAIRS;i++)
		{
			deck[2*i] = new ACard(stack[i]);
			deck[2*i].rep=TOTAL;
			deck[2*i+1] = new ACard(stack[i]);
			deck[2*i+1].rep=SUM;
		}
		shuffle( deck);
	}

	public void paint( Graphics g)
	{

		
	}

	/**
	 * Does 300 random swaps over indices 0 to NUMPAIRS*2-1. Each swap copies contents through temp
	 * instead of swapping references, and Copy gives every card a new factors array so no two
	 * cards end up sharing one.
	 */
	void shuffle(ACard stack[] )	
	{
		ACard temp = new ACard();
		for (int i=0;i<300;i++)
		{
			// A negative remainder is made positive below, so each index stays within 0 to
			// NUMPAIRS*2-1.
			int i1 = generator.nextInt()%(NUMPAIRS*2);
			int i2 = generator.nextInt()%(NUMPAIRS*2);
			if (i1<0) i1=-i1;
			if (i2<0) i2=-i2;
			temp.Copy(stack[i1]);
			stack[i1].Copy(stack[i2]);
			stack[i2].Copy( temp);
		}
	}

	/**
	 * Checks entries 0 through i inclusive. newDeck passes i-1, so for the first entry the loop
	 * does not run and the result is false.
	 */
	boolean isInStack( int i, ACard stack[] , ACard test )
	{
		boolean yes=false;
		for (int k=0;k<=i;k++)
		{
			if (stack[k].isEqual( test) )

				yes = true;

		}
		return yes;	
	}


	/**
	 * Delegates to pickaPairaCardsEasy and returns a copy of the card it builds.
	 */
	public ACard pickaPairaCards( int typeGame)
	{
		return new ACard(pickaPairaCardsEasy());	
	}
			
	/**
	 * Example with TOPTOTAL 20 and MINTOTAL 5: the total falls in 5 to 20, and the first term i
	 * falls in 0 to total. Take total 9 and i 3: either the card becomes {3,6,-1}, or a middle
	 * term from 1 to 5 is drawn, say 2, giving {3,2,4}.
	 */
	public ACard pickaPairaCardsEasy( )
	{
		// picks a random total and splits it into two or three terms
		int total = Math.abs(generator.nextInt()%(TOPTOTAL-MINTOTAL+1))+ MINTOTAL;
		ACard card = new ACard();
		int i = Math.abs( generator.nextInt() % ( total+1) );
		card.factors[ 0]= i;
			// The edge cases i==total, i==total-1 and i==0 make two-term cards, so the three-term
			// branch only runs when total-i is at least 2. There the modulus total-i-1 is at least
			// 1 and the third term is at least 1.
			if (total==i)
			{
				card.factors[ 1]= 0;
				card.factors[ 2]= -1;
			}
			else
			{
				if ( total==i+1)
				{
					card.factors[1]=1;
					card.factors[2]=-1;
				}
				else
				{
					if (i==0)
					{
						card.factors[1]=total;
						card.factors[2]=-1;
					}
					else
					{
						if (Math.abs(generator.nextInt()%2)==0)
						{
							card.factors[1]=total-i;
							card.factors[2]=-1;
						}
						else
						{
							card.factors[1] = Math.abs(generator.nextInt()%(total-i-1)) + 1;
							card.factors[2] = total-card.factors[1] - card.factors[0];
						}
							
					}
				}
			}

		return card;

	}


	/**
	 * A card's terms, which face it shows, and its drawing state: show means face up, flippin is
	 * the current animation frame or -1, startx and starty are its last drawn position, and image
	 * is an overlay used while a pair is being removed.
	 */
	public class ACard 
	{
		int factors[];
		int rep;
		boolean show = false;
		int startx = 0;
		int starty = 0;
		int flippin = -1;
		boolean removed = false;
		Image image = null;

		/**
		 * The default card is {TOPTOTAL, 0, -1...} with TOTAL display; shuffle uses one only as
		 * swap space.
		 */
		ACard()
		{
			factors = new int[NUMFACTORS];
			factors[0]= TOPTOTAL;
			factors[1]=0;
			for (int i=2;i<NUMFACTORS;i++)
				factors[i]=-1;
			rep=TOTAL;
		}
		ACard( int fact[], int is )
		{
			factors=new int[NUMFACTORS];
			for (int i=0;i<NUMFACTORS;i++)
			{
				factors[i]=fact[i];
			}
			rep =is;			
		}
		ACard(ACard that)
		{
			factors=new int[NUMFACTORS];
			for (int i=0;i<NUMFACTORS;i++)
			{
				factors[i] = that.factors[i];
			}
			rep = that.rep;
			
		}
		
		void Copy(ACard that)
		{
			factors= new int[NUMFACTORS];
			for (int i=0;i<NUMFACTORS;i++)
				factors[ i]=that.factors[ i];
			rep = that.rep;
		}
	
		/**
		 * True when every term of that card appears somewhere in this card, -1 markers included.
		 * Order is ignored, so {3,6,-1} equals {6,3,-1}, and how often a value repeats is not
		 * counted.
		 */
		boolean isEqual( ACard that)
		{
			boolean equal = true;
			for (int i=0;i<NUMFACTORS;i++)
			{
				int flag = 0;
				for (int k=0;k<NUMFACTORS;k++)
				{
					if (factors[k]==that.factors[i]) 
						flag=1;
				}
				if (flag==0)
					equal =false;
		
			}
			return equal;
		}
	}
	
	/**
	 * Copies the settings controls into the fields and reports whether the name, card count or
	 * maximum total changed. A count of 24 gives 12 pairs, and index 12 of the maximum choice
	 * gives 20.
	 */
	boolean getParams()
	{
		boolean update = false;
		// returns true if settings have been updated
		// CHECK IF THERE'S A NEW DECK

		if (playerName.compareTo(pname.getText())!=0)
		{
			update=true;
			playerName = pname.getText();
		}
		int numCards=16;
		try
		{
			// If the selected item does not parse, numCards keeps its default of 16.
			numCards= Integer.parseInt(numCardChoice.getSelectedItem());
		}catch(Exception e){}
		if (NUMPAIRS!=numCards/2)
		{
			update=true;
			NUMPAIRS=numCards/2;
		}
		int maxTotal = maxNumChoice.getSelectedIndex()+8;
		if (maxTotal!=TOPTOTAL)
		{
			TOPTOTAL=maxTotal;	
			update=true;
		}
		animate = animateBox.getState();

		return update;		
	}
	/**
	 * Switching pages rebuilds the deck only when a setting changed, while the replay button
	 * always rebuilds it and returns to the game page. For a Choice, o is the selected item text,
	 * which matches the page names used in CardLayout.
	 */
	public boolean action( Event e, Object o)
	{
		if (e.target==againButton|| e.target==pageChoice)
		{
			boolean up = getParams();

			if ((e.target==pageChoice && up)|| e.target==againButton)
			{
				newDeck();
				// setValues must follow newDeck so that the face-up slots, score and done flag
				// start fresh for the new cards.
				gameCanvas.setValues() ;
				Graphics g = gameCanvas.getGraphics();
				gameCanvas.update( g);
			}
			if (e.target==pageChoice)
			{
				

				((CardLayout) pages.getLayout()).show(pages, (String) o);
			}
			else
			{
				((CardLayout)pages.getLayout()).show(pages, GAME);
				pageChoice.select(GAME);					
			}
				
			return true;			
		}
		return false;
		
	
	}

	public class GameCanvas extends Canvas implements MouseListener
	{
		int width;
		int height;
		Container mama;
		Dimension minSize;
		boolean trueSizeKnown;

		Graphics offGraphics;
		Graphics g;
		Image cardImage;
		
		int numCardsInARow;
		int numCardsInAColumn;
		int cardWidth;
		int cardHeight;
		int spacing;
		int cardsTurnedOver;
		int incIn;
		int numFrames;
		int downInCard;
		Dimension offDimension;
		/**
		 * The fixed card sizes set here are replaced straight away by setValues, which scales them
		 * to the canvas.
		 */
		GameCanvas( Container mama,int height, int width)
		{
			trueSizeKnown = false;
			cardWidth=75;cardHeight=100;spacing=20;numFrames=5;
			this.width = width;
			this.height = height;
			this.mama = mama;
			minSize = new Dimension(this.width, this.height);
			setSize(this.width, this.height);
			setValues() ;
			addMouseListener(this);
			this.mama.validate();

		}
		public Dimension preferredSize()
		{
			return minimumSize();
		}
		public synchronized Dimension minimumSize()
		{
			return minSize;
		}		
		/**
		 * spacing is the smaller of height/20 and width/25, and cards measure 3 by 4 spacings.
		 * With 500x450 this gives 22 and 20, so spacing is 20, cards are 60x80, and incIn is
		 * 60/10=6 pixels per flip frame.
		 */
		private void setValues()
		{
      	       		cardsTurnedOver=0;
			upcards[0]=-1;
			upcards[1]=-1;
			downInCard=-1;
			score=100;
			scoreField.setText("Current Score is "+score);
			int i= height/20;
			int j = width/25;
			if (i<j )
			{
				spacing=i;
			}
			else
				spacing=j;
			cardHeight=4*spacing;
			cardWidth=3*spacing;
			incIn = cardWidth/(2*numFrames);
			done=false;
		}
		public void paint(Graphics g)
		{	
			update(g);
		}
      		/**
      		 * Lays the cards out row by row, centred horizontally, recording each card's position
      		 * for isInCard, then copies the buffer to g. Once done is set, it draws the closing
      		 * message instead.
      		 */
      		public synchronized void update( Graphics g )
      		{
			int cumx=width;
			int cumy=height;
			// Columns per row follow the pair count: 4 for 6 or 8 pairs, 5 for 10 and 6 for 12.
			// With 8 pairs, 60-pixel cards and spacing 20, cumx is 4*80+20=340.
			switch (NUMPAIRS)
			{
				case 6: 
					cumx=4*(cardWidth+spacing)+spacing;
					break;
				case 8:
					cumx=4*(cardWidth+spacing)+spacing;	
					break;
				case 10:
					cumx=5*(cardWidth+spacing)+spacing;	
					break;
				case 12:
					cumx=6*(cardWidth+spacing)+spacing;	
					break;
			}
			if (NUMPAIRS==6)
			{
				cumy=3*(cardHeight+spacing);
			}
			else
			{
				cumy=4*(cardHeight+spacing);

			}
			// ACARD.show is for if it should be turned over or not.
			Dimension d = getSize();
			// A new Graphics for offImage is taken the first time and whenever the canvas size
			// changes.
			if (offGraphics == null || d.width!= offDimension.width || d.height!= offDimension.height)
			{
				offDimension = d;
				offGraphics = offImage.getGraphics();
			}
			if (!done)
			{
				offGraphics.setColor( new Color(226,229,255));
				offGraphics.fillRect(0,0,d.width,d.height);
				offGraphics.setColor( Color.black);
			
				int x=(width-cumx)/2; // so cards are in middle
				if (x<spacing/2) x=spacing/2;
				int y=spacing/2;
				int startx=x;
				for (int k=0;k<NUMPAIRS*2;k++)
				{	
					deck[k].startx=x;
					deck[k].starty=y;
					// A removed card leaves an empty slot but still moves x on, so the remaining
					// cards keep their places.
					if (deck[k].removed==false)
					{
						drawOneCard( offGraphics, deck[k], x, y);
					}
					else
					{
						// if the card's been removed and yet its
						// flip image still exists, draw the flip...
						if (deck[k].flippin!=-1)
						{
							drawFlipCard( offGraphics, deck[k] );
						}
					}
					x=x+cardWidth+spacing;
					// Wraps to a new row when the next card would pass the row width. With startx
					// 80 and cumx 340, the fifth card would sit at x=400 and end at 460, which
					// passes 420, so it wraps.
					if (x+cardWidth>cumx+startx)
					{
						x=startx;
						y=y+cardHeight+spacing;
					}
				}
			}
			else
			{
				if (backgroundGif==null)
				{
					offGraphics.setColor(Color.white);
					offGraphics.fillRect(0,0,d.width,d.height);
					offGraphics.setColor(Color.black);
				}
				else
				{
					offGraphics.setColor(Color.white);
					offGraphics.fillRect(0,0,d.width,d.height);
					offGraphics.setColor(Color.black);
					offGraphics.drawImage( backgroundGif, 0,0,d.width,d.height, null);
				}
				Font f = offGraphics.getFont();
				String fontName = f.getName();
				int style= f.getStyle();
				offGraphics.setFont( new Font(fontName,style,50));
				offGraphics.drawString("Well Done,",25,200);
				offGraphics.drawString(pname.getText()+"!",150,300);
					
			}
			if (g==null) System.err.println("eek");
			g.drawImage(offImage,0,0,null);
      		}
		/**
		 * Frames below numFrames narrow the back towards the centre; later frames widen the face
		 * out from the centre. With incIn 6 and a 60-pixel card, frame 2 draws the back 36 wide at
		 * startx+12, and frame 10 draws the face at its full 60 width.
		 */
		void drawFlipCard( Graphics g, ACard card)
		{
			// according to which frame draw flip diffrently
			int flip=card.flippin;
			int x,width;
			if (flip<numFrames)
			{
				// shrink the back of the card
				x=card.startx+flip*incIn;
				width =cardWidth-2*flip*incIn;
				g.drawImage(cardBack,x,card.starty,width,cardHeight,null);
			}
			else
			{
				// then we reverse the flip...
				int i=flip-numFrames;
				x=card.startx+cardWidth/2- i*incIn;
				width =2*i*incIn;
				g.drawImage(cardImage,x,card.starty,width,cardHeight,null);
			
			}
			g.setColor(Color.black);			// draw boundary
			g.drawRect(x,card.starty, width,cardHeight-1);		
		}
		/**
		 * A face-down card draws its back, and a face-up one draws its text; an image overlay,
		 * when set, is drawn on top of the back and under the text.
		 */
		void drawOneCard( Graphics g,ACard card,int x, int y)
		{
			if (card.show==false)
			{
				g.drawImage(cardBack,x,y,cardWidth,cardHeight,null);
				g.drawRect(x,y,cardWidth-1, cardHeight-1);
			}
			if (card.image!=null)
			{
				g.drawImage( card.image,x,y,null);
			}
			if (card.show==true)
			{
				drawAddCard(g,card,x,y);			// draw sum
			}
		}

		/**
		 * Starts at size 40 and shrinks the font one point at a time until the text is narrower
		 * than the card, then centres it. The card's original font is restored at the end.
		 */
		void drawAddCard( Graphics g, ACard c, int x,int y)
		{
			
			g.setColor( cardBackground);
			g.fillRect(x,y,cardWidth-1,cardHeight-1);
			g.setColor(Color.black);
			Font f= g.getFont();
			int oldSize = f.getSize();
			String fontName =f.getName();
			int style= f.getStyle();
			int size=40;
			g.setFont(new Font(fontName,style,size));
			FontMetrics fm=g.getFontMetrics();
			boolean fits=false;
			String str = repStr(c);	
			// shrink the font until the text fits on the card
			while (!fits)
			{
				if (fm.stringWidth(str)<cardWidth)
					fits=true;
				else
				{
					g.setFont( new Font(fontName,style,--size));
					fm=g.getFontMetrics();
				}		
			}
			g.drawString(str,x+(cardWidth-fm.stringWidth(str))/2,y+fm.getAscent()+ (cardHeight-fm.getAscent())/2);
			g.drawRect(x,y,cardWidth-1, cardHeight-1);		
			g.setFont( new Font(fontName,style,oldSize));	
		}
		/**
		 * Skips -1 slots: {3,2,4} gives "9" on a TOTAL card and "3+2+4" on a SUM card, and
		 * {3,6,-1} gives "3+6".
		 */
		String repStr(ACard c)
		{
			// returns string representing card's info
			int sum=0;
			if (c.rep==TOTAL)
			{
				for (int k=0;k<NUMFACTORS;k++)
				{
					if (c.factors[ k]!=-1)
					{
						sum=sum+c.factors[ k];
					}
				}
				return ""+sum;
			}
			String str= ""+c.factors[0];
			for (int k=1;k<NUMFACTORS;k++)
			{
				if (c.factors[k]!=-1)
				{
					str=str+"+"+c.factors[k];
				}
			}	
			return str;			
			
		}


		
		/**
		 * A card that is already face up is ignored, and nothing happens while both slots are
		 * full. run is called directly, so the animation finishes before this method returns.
		 */
		void turnOverCard( int which)
		{
			// need to be careful and do this only if not been flipped
			if( upcards[0]==-1 && !deck[which].show )
			{
				upcards[0]=which;
				cardsTurnedOver=1;
				if (animate)
				{
					(new CardTurnOverThread("spin"+which,which ) ).run();
				}
				else
				{
					deck[which].show=true;
					Graphics g= getGraphics();
					update(g);
				}
			}
			else	
			{
				if (upcards[1]==-1 && !deck[which].show)
				{
					upcards[1]=which;
					cardsTurnedOver=2;	
					if (animate)
					{
						(new CardTurnOverThread("spin"+which,which ) ).run();
					}
					else
					{
						deck[which].show=true;
						Graphics g= getGraphics();
						update(g);
					}
				}
			}
			
		}
		/**
		 * Hides the two cards only when both slots are filled, then always empties the slots.
		 */
		void turnBackCards()
		{
			if (upcards[0] !=-1 && upcards[1]!=-1)
			{
				deck[upcards[0]].show=false;
				deck[upcards[1]].show=false;
			}
			upcards[0]=-1;
			upcards[1]=-1;
		
			cardsTurnedOver=0;
		}
		/**
		 * A match needs two cards of opposite kinds, one TOTAL and one SUM, with equal sums. So a
		 * {3,6,-1} total and a {4,5,-1} sum match even though they came from different pairs.
		 */
		boolean upCardsMatch()
		{
			if (upcards[0] ==-1 ||upcards[1]==-1 || (deck[ upcards[0]].rep==deck[upcards[1]].rep) ) 
				return false;
			// are the front sides of the two cards equal?
			int sum1=0;
			for (int k=0;k<NUMFACTORS;++k)
			{
				if (deck[upcards[0]].factors[ k]!=-1)
					sum1=sum1+deck[upcards[0]].factors[k];
			}
			int sum2=0;
			for (int k=0;k<NUMFACTORS;++k)
			{
				if (deck[upcards[1]].factors[ k]!=-1)
					sum2=sum2+deck[upcards[1]].factors[k];
			}
			if (sum1==sum2)
				return true;
			else
			return false;
		}
		/**
		 * The red highlight plays first, and only then are both cards marked removed and the board
		 * redrawn without them.
		 */
		void removeCards()
		{
			(new CardRemoveThread("removing",upcards[0],upcards[1] ) ).run();
			deck[upcards[0]].removed = true;
			deck[upcards[1]].removed = true;
		
			Graphics g =getGraphics();
			update(g);
		}
		public class CardTurnOverThread extends Thread
		{
			int which;
			String name;

			public CardTurnOverThread(String name, int which)
			{
				this.name = name;
				this.which = which;
			}

			/**
			 * The face is drawn into cardImage, and the card is marked removed while the frames
			 * play so that update draws only the flip. With numFrames 5 there are 11 frames, after
			 * which the card goes back to its normal face-up drawing.
			 */
			public void run()

			{
				if (GameCanvas.this.g== null) GameCanvas.this.g=getGraphics();
				cardImage = createImage(cardWidth,cardHeight);	
				Graphics g = cardImage.getGraphics();
				deck[which].show=true;
				g.setColor(cardBackground);	
				g.fillRect(0,0,cardWidth, cardHeight);
				g.setColor(Color.black);
				drawOneCard( g,deck[which],0,0);
				
				deck[which].removed=true; // so won't draw static card
				for (int k=0;k<2*numFrames+1;k++)
				{
					deck[which].flippin=k;
					update(GameCanvas.this.g);	
				}
				deck[which].flippin=-1;
				deck[which].removed=false;
			}
		}

		public class CardRemoveThread extends Thread
		{
			String name;
			int w1,w2; // indices of cards to remove...
			Image card1,card2;

			public CardRemoveThread(String name, int w1, int w2)
			{
				this.name = name;
				this.w1 = w1;
				this.w2 = w2;
			}

			/**
			 * Both cards get overlay images on a red background: the first through cardBackground,
			 * which drawAddCard uses, and the second through an explicit fill. After one redraw
			 * the colour and overlays are reset, and the one-second sleep holds the red pair on
			 * screen.
			 */
			public void run()
			// shows both cards on a red background, then pauses
			{
				deck[w1].image = createImage( cardWidth, cardHeight);
				deck[w2].image = createImage( cardWidth, cardHeight); 

				Graphics g = deck[w1].image.getGraphics();
				deck[w1].show =true;
				cardBackground=Color.red;	
				drawOneCard( g,deck[w1],0,0);
				
				Graphics h = deck[w2].image.getGraphics();
				deck[w2].show=true;
				h.setColor(Color.red);	
				h.fillRect(0,0,cardWidth, cardHeight);
				h.setColor(Color.black);
				drawOneCard( h,deck[w2],0,0);
				Graphics i=getGraphics();
				update( i);
				cardBackground=Color.white;
				deck[w2].image=null;
				deck[w1].image=null;
				try{sleep(1000);}catch(InterruptedException e)
				{}
			}
		}
		/**
		 * Returns the first card whose last drawn rectangle, edges included, holds the point, or
		 * -1. Removed cards are still tested, so callers must check removed.
		 */
		int isInCard(int x,int y)
		{
			boolean yes=false;
			int k=-1;
			while (k<2*NUMPAIRS-1 && !yes)
			{
				k++;
				if (x>=deck[k].startx && x<=deck[k].startx+cardWidth&&
					y>=deck[k].starty && y<=deck[k].starty+cardHeight)
				yes = true;
			}
			if (yes)
				return k;
			else
				return -1;
		}
		boolean isDone()
		{
			for (int i=0;i<NUMPAIRS*2;i++)
			{
				if (deck[i].removed==false)
				{
					return false;
				}
			}
			return true;
		}
		// MOUSE Listening
		public void mouseClicked( MouseEvent e)
		{
		}
		/**
		 * The card under the press is kept so a release counts only on that same card.
		 */
		public void mousePressed (MouseEvent e)
		{
			downInCard=isInCard( e.getX(), e.getY());	
	
		}
		public void mouseReleased( MouseEvent e)
		{
			int i=isInCard(e.getX(), e.getY());
			// When two cards are already up, any release just turns them back, so each wrong pair
			// stays visible until the next click.
			if (cardsTurnedOver==2)
				turnBackCards();
			else
			{
					

				if (downInCard==i && i!=-1 && ! deck[i].removed)
				{
					// Flip cards over
					turnOverCard(i);
					if (upCardsMatch() ) // remove them
					{
						removeCards();	
						// CONGRATULATIONS
						cardsTurnedOver=0;
						upcards[0]=-1;
						upcards[1]=-1;
						// Each flip costs 5, including the first card of a pair, so a matched pair
						// nets +50 on the starting 100. A failed pair costs 10.
						score=score+55;
					}
					else  // not removing cards...
					{
						score=score-5;
					}
					done = isDone();
					if (done)
					{
		
						scoreField.setText("Final Score is "+score);
					}
					else
					{
						scoreField.setText("Current Score is "+score);					
					}
				}		
			}
			Graphics g= getGraphics();
			update(g);
			if (done)
				showFinalScreen();			
		}

		/**
		 * Repaints once; with done set, update draws the closing message in place of the board.
		 */
		public void showFinalScreen()
		{
			Graphics g= getGraphics();	
			update(g);
		}
	
		public void mouseExited( MouseEvent e)
		{
		}
		public void mouseEntered (MouseEvent e)
		{
		}
	}

}
