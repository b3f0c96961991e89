package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

import com.jarbull.jbf.Action;
import com.jarbull.jbf.Library;

/**
 * This class is the menu canvas handles all input
 */
public final class MenuCanvas extends GameCanvas implements Runnable {

    public boolean paused = false;
    
    private MIDlet midlet;
    private Menu menu = null;
    private boolean running = true;
    private int itemSpacing = 1;
    private int itemMarginY = 1;
    private int scrollY = 0;
    private int scrollTargetY = 0;
    private boolean introPending = false;
    private boolean inputLocked = true;
    private boolean pointerDown;
    private int pointerX;
    private int pointerY;

	/**
	 * 
     * Constructor taked to MIDlet as parameter
     *
     * @param midlet
	 */
	public MenuCanvas(MIDlet midlet) {
        super(false);
        this.midlet = midlet;
        setFullScreenMode(true);

        /*
         * add the load xml action into to the action queue
         */
        Library.getInstance().addAction(new Action(this, "load_menu_xml"));
	}

    /**
     * Paints the scene
     * 
     * @param g Copy of the graphics object used for double-buffering
     */
    public final void paint(Graphics g) {
        /*
         * if cavan is paused, stop drawing anyting to screen
         * nor over the intro image until run() has shown it
         */
        if(paused || introPending){
            return;
        }
        /*
         * first check if the library loaded, if not, show the loading text
         */
        if(!Library.getInstance().isLoaded()){
            g.setColor(0,0,0);
            g.fillRect(0, 0, this.getWidth(), this.getHeight() );
            g.setColor(255, 255, 255);
            g.drawString("Loading...", this.getWidth()/2, this.getHeight()/2, Graphics.HCENTER | Graphics.BASELINE );
            return;
        }
        /*
         * obtain a reference to library
         */
        Library library = Library.getInstance();

        
        if(menu==null){
            /*
             * first access, load main menu
             */
            menu = library.getMenu("M0");
            if(menu != null){
                menu.init(null);
            }
            /*
             * check if there is an intro image here,
             * if yes, draw it to screen
             */
            Image intro = library.getImage("si:/res/intro.png");
            if(intro != null){
                if(library.isIntroEnabled()){
                    g.setColor(0,0,0);
                    g.fillRect(0, 0, this.getWidth(), this.getHeight() );
                    g.drawImage(intro, this.getWidth()/2, this.getHeight()/2, Graphics.HCENTER | Graphics.VCENTER );
                }
                introPending = true;
            }
            inputLocked = false;
            return;
        }
        /*
         * draw the menu here
         * left and top are calculated according to the upper-left corner
         * of the box covered by the background images
         */

        /*
         * clear the canvas with black
         */
        g.setColor( 0,0,0 );
        g.fillRect( 0, 0, this.getWidth(), this.getHeight());

        int lowerX = Integer.MAX_VALUE;
        int lowerY = Integer.MAX_VALUE;
        int maxWidth = 0;
        int maxHeight = 0;

        /*
         * draw all images is given in menu description
         */
        Vector images = menu.getImages();
        for(int j=0; j < images.size();j++){
            /*
             * first obtain reference to the image to be drawn
             */
            MenuImage mi = (MenuImage)images.elementAt(j);
            
            // The string concatenation with "" turns a null image name into the text "null" before
            // the lookup.
            Image image = library.getImage(mi.getImageName() + "");
            int imgX = mi.getX();
            int imgY = mi.getY();

            /*
             * if anchor is HCENTER or RIGHT, shift x by the canvas width,
             * track the lowest x and the widest image
             */
            if(mi.getHorizontalAnchor()==Graphics.HCENTER){
                // HCENTER and RIGHT positions are offsets from the canvas centre or right edge.
                // For a 240 px canvas, x=-20 with HCENTER draws at 100.
                imgX = imgX + this.getWidth() / 2;
                // lowerX keeps the left edge of the bounding box of all images, so the menu box is
                // placed relative to the backgrounds and not to the canvas.
                lowerX = Math.min(lowerX, imgX - image.getWidth()/2);
            } else if(mi.getHorizontalAnchor()==Graphics.RIGHT){
                imgX = imgX + this.getWidth();
                lowerX = Math.min(lowerX, imgX - image.getWidth());
            } else {
                lowerX = Math.min(lowerX, imgX);
            }
            // Only the widest image sets the box width. The images are assumed to share one box,
            // not to sit side by side.
            maxWidth = Math.max(maxWidth, image.getWidth());
            /*
             * same for y: track the lowest y and the tallest image
             */
            if(mi.getVerticalAnchor()==Graphics.VCENTER){
                imgY = imgY + this.getHeight() / 2;
                lowerY = Math.min(lowerY, imgY - image.getHeight()/2);
            } else if(mi.getVerticalAnchor()==Graphics.BOTTOM){
                imgY = imgY + this.getHeight();
                lowerY = Math.min(lowerY, imgY - image.getHeight());
            } else {
                lowerY = Math.min(lowerY, imgY);
            }
            maxHeight = Math.max(maxHeight, image.getHeight());

            /*
             * draw the image to the specified place with defined anchor
             */
            g.drawImage(image,
                    imgX,
                    imgY,
                    mi.getHorizontalAnchor() | mi.getVerticalAnchor());
        }

        /*
         * if top, left, bottom, right attributes are negative,
         * this means, they are fixed size margins from sides
         * For example: with right=-100  -->  100 pixels from right side
         */
        if(menu.getTop() < 0){
            // The result is written back into the menu, so the negative margin is resolved only
            // once. Later paints see a positive top and skip this branch.
            menu.setTop( maxHeight + menu.getTop());
        }
        if(menu.getBottom() < 0){
            // A negative bottom or right is a margin measured from the far side, so only its size
            // is kept. The box height or width subtracts it later.
            menu.setBottom(-menu.getBottom());
        }
        if(menu.getLeft() < 0){
            menu.setLeft(maxWidth + menu.getLeft());
        }
        if(menu.getRight() < 0){
            menu.setRight(-menu.getRight());
        }

        /*
         * Get the text of the menu. if there is text to be drawn draw it
         * accordingly the text y parameter is defined as distance from
         * menu box i.e.: menu top + textY
         * if there is multiple text defined, they will be drawn line by
         * line with LEFT_ANCHOR + 10 pixels margin
         */
        g.setColor( 255, 255, 255 );
        String text = menu.getText();
        // getText must not return null here, because equals is called on it directly.
        if(!text.equals("")){
            /*
             * if this is single line text
             */
            if(text.indexOf(';')==-1){
                g.drawImage(library.getTextImage(text, menu.getFont()),
                         this.getWidth()/2,
                         lowerY + menu.getTextY(), Graphics.TOP | Graphics.HCENTER );
            } else {
                /*
                 * this is multiple line text, draw every one accordingly
                 */
                String[] texts = StringUtils.split(text, ';');
                int y = lowerY + menu.getTextY();
                for(int i=0; i < texts.length; i++){
                    if(texts[i].equals("")){
                        // An empty segment between two ';' becomes a space so that a text image is
                        // still made and the line still takes up vertical space.
                        texts[i] = " ";
                    }
                    Image textImage = library.getTextImage(texts[i], menu.getFont());
                    /*
                     * first line of the text is drawn at center of the canvas
                     */
                    if(i==0){
                        g.drawImage(textImage, this.getWidth()/2, y, Graphics.TOP | Graphics.HCENTER);
                    } else {
                        /*
                         * other lines are aligned with LEFT anchor with
                         * a margin of 10 pixels
                         */
                        g.drawImage(textImage, lowerX + menu.getLeft() + 10, y, Graphics.TOP | Graphics.LEFT);
                    }
                    // Each line advances by its own image height plus 2 px, so lines may differ in
                    // height.
                    y += textImage.getHeight() + 2;
                }
            }
        }


        /*
         * get the menu item height
         * get height of the menu
         * calculate the visible menu item number
         */
        int itemHeight = library.getImage(menu.getItemBackground()).getHeight();
        // This is the number of whole item rows that fit between the resolved top and bottom
        // margins. With height 200, top 40, bottom 20, item 24 and spacing 1, the result is 160/25
        // = 6.
        int visibleItemCount = (maxHeight - (menu.getTop() + menu.getBottom()))/(itemHeight + itemSpacing);
        int firstItem = 0;
        int diffY = 0;

        if(visibleItemCount < menu.getItems().size()){
            // The selection is kept near the middle of the visible rows. Scrolling starts only
            // after the selected index passes half the visible count.
            if( menu.getSelectedIndex() > visibleItemCount / 2){
                /*
                 * if the selected index is bigger than half of the number
                 * of items which are visible
                 * first item to be drawn is the selected index - half of the visible items 
                 */
                firstItem = menu.getSelectedIndex() - visibleItemCount / 2;
            }
            int scrollTo = (itemHeight + itemSpacing) * firstItem;
            // The scroll is capped so the last item lines up with the bottom of the visible area
            // rather than leaving empty space below it.
            int scrollLimit = (menu.getItems().size() * (itemHeight + itemSpacing))
                        - (maxHeight - (menu.getTop() + menu.getBottom()));

            if(scrollTo > scrollLimit){
                scrollTo = scrollLimit;
            }
            diffY = -scrollTo;
        }
        // Only the target is set here. run() moves scrollY towards it over several frames, and
        // yStart uses the current scrollY so the list slides smoothly.
        scrollTargetY = diffY;
        int yStart = (menu.getTop() + scrollY);

        int clipWidth = maxWidth - (menu.getLeft() + menu.getRight());
        int clipHeight = maxHeight - (menu.getTop() + menu.getBottom());

        // Items are clipped to the inner box so that scrolled rows outside it are not drawn.
        g.setClip(lowerX + menu.getLeft(), lowerY + menu.getTop(), clipWidth, clipHeight);

        for( int n=0; n < menu.getItems().size(); n ++){
            MenuEntry me = (MenuEntry)menu.getItems().elementAt(n);

            Image image = null;
            // An entry without a target is a value selector and is drawn with its current value in
            // angle brackets.
            if(me.getTarget()!=null){
                image = library.getTextImage(me.getLabel(), menu.getFont());
            } else {
                image = library.getTextImage(me.getLabel() + " <" + me.getValue() + "> ", menu.getFont());
            }
            g.setColor(255, 255, 255);
            
            int itemY;           
            // With itemSpacing and itemMarginY both 1, the three cases give the same offset. They
            // differ only if those fields are changed.
            if( n < menu.getSelectedIndex() ) {
                itemY = lowerY + yStart + (itemHeight + itemSpacing) * n + itemSpacing;
            } else {
                
                if(n > menu.getSelectedIndex() ){
                    itemY = lowerY + yStart + (itemHeight + itemSpacing) * n + itemMarginY + (itemMarginY - itemSpacing);
                } else {
                    itemY = lowerY + yStart + (itemHeight + itemSpacing) * n + itemMarginY;
                }
            }

            // The label is centred vertically within the item background height.
            int itemYMargin = (itemHeight - image.getHeight())/2;
            
            /*
             * first, drawSprite the background elements
             * than, drawSprite the image
             */
            if(menu.getAlignment().equals("left")){
                /*
                 * draw the background according to selection
                 */
                if(n==menu.getSelectedIndex()){
                
                    g.drawImage(library.getImage(menu.getSelectedBackground()),
                            lowerX + menu.getLeft(),
                            itemY,
                            Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(library.getImage(menu.getItemBackground()),
                            lowerX + menu.getLeft(),
                            itemY,
                            Graphics.TOP | Graphics.LEFT);
                } 
                g.drawImage(image,
                        lowerX + menu.getLeft() + 10,
                        itemY + itemYMargin,
                        Graphics.TOP | Graphics.LEFT);
            } else if(menu.getAlignment().equals("right")){
                
                if(n==menu.getSelectedIndex()){
                    g.drawImage(library.getImage(menu.getSelectedBackground()),
                                lowerX + maxWidth - menu.getRight(),
                                itemY,
                                Graphics.TOP | Graphics.RIGHT);
                } else {
                    g.drawImage(library.getImage(menu.getItemBackground()),
                                lowerX + maxWidth - menu.getRight(),
                                itemY,
                                Graphics.TOP | Graphics.RIGHT);
                }
                g.drawImage(image,lowerX + maxWidth - menu.getRight() - 10,
                                itemY + itemYMargin,
                                Graphics.TOP | Graphics.RIGHT);
            } else if(menu.getAlignment().equals("center")){

                if(n==menu.getSelectedIndex()){
                    g.drawImage(library.getImage(menu.getSelectedBackground()),
                            lowerX + ((maxWidth - menu.getRight() + menu.getLeft()) / 2),
                            itemY,
                            Graphics.TOP | Graphics.HCENTER);
                } else {
                    g.drawImage(library.getImage(menu.getItemBackground()),
                            lowerX + ((maxWidth - menu.getRight() + menu.getLeft()) / 2),
                            itemY,
                            Graphics.TOP | Graphics.HCENTER);
                }

                g.drawImage(image,
                        lowerX + ((maxWidth - menu.getRight() + menu.getLeft()) / 2),
                        itemY + itemYMargin,
                        Graphics.TOP | Graphics.HCENTER);
                           
            }
        }
        // The full-screen clip is restored so the next paint or other drawing is not limited to
        // the menu box.
        g.setClip(0,0, this.getWidth(), this.getHeight());
    }



    /**
     * Processes key input at the main menu
     * @param keyCode - encoded key
     */
    protected final void keyPressed(int keyCode) {
        // Input is ignored until paint has loaded the main menu and the intro has finished.
        if(inputLocked || introPending){
            return;
        }
        int gameAction = getGameAction(keyCode);

        /*
         * get the menu entry under the cursor
         */
        MenuEntry me = (MenuEntry)menu.getItems().elementAt(menu.getSelectedIndex());

        switch (gameAction) {
            
            case Canvas.FIRE:

                // FIRE cycles the value of a selector entry and runs the target action of any
                // other entry.
                if(me.getTarget()==null){
                    String newValue = me.nextValue();
                    /*
                     * apply the new value of the entry
                     */
                    Library.getInstance().changeValue(menu,me, newValue);
                } else {
                    /*
                     * run the action named by the entry's target
                     */
                    Library.getInstance().executeAction(new Action(this,me.getTarget()));
                }
                break;

            case Canvas.UP:
                /*
                 * move up
                 */
                menu.moveUp();
                break;
            case Canvas.DOWN:
                /*
                 * move down
                 */
                menu.moveDown();
                break;

            // LEFT and RIGHT change only selector entries. Entries with a target ignore them.
            case Canvas.RIGHT:

                if(me.getTarget()==null){
                    String newValue = me.nextValue();
                    Library.getInstance().changeValue(menu, me, newValue);
                }
                break;

            case Canvas.LEFT:
                if(me.getTarget()==null){
                    String newValue = me.previousValue();
                    Library.getInstance().changeValue(menu, me, newValue);
                }
                break;
        }
    }

    

    public final void pointerPressed(int x, int y){
        if(inputLocked || introPending){
            return;
        }
        pointerDown = true;
        pointerX = x;
        pointerY = y;
    }

    public final void pointerReleased(int x, int y){
        // A press is cleared by a drag gesture, so releasing after a swipe does not also activate
        // the selected entry.
        if(!pointerDown){
            /*
             * pointer is released without being pressed
             */
            return;
        }
        /*
         * get the menu entry under the cursor
         */
        MenuEntry me = (MenuEntry)menu.getItems().elementAt(menu.getSelectedIndex());
        if(me.getTarget()==null){
            String newValue = me.nextValue();
            Library.getInstance().changeValue(menu, me, newValue);
        } else {
            /*
             * run the action named by the entry's target
             */
            Library.getInstance().executeAction(new Action(this,me.getTarget()));
        }
        pointerDown = false;
    }
    

    public final void pointerDragged(int x, int y){
        if(inputLocked || introPending){
            return;
        }

        MenuEntry me = (MenuEntry)menu.getItems().elementAt(menu.getSelectedIndex());
        // A horizontal move of more than 60 px counts as a swipe. It changes the value and resets
        // the origin, so a long drag can step repeatedly.
        if(x - pointerX > 60){
            if(me.getTarget()==null){
                String newValue = me.nextValue();
                Library.getInstance().changeValue(menu, me, newValue);
            }
            pointerDown = false;
            pointerX = x;
            return;
        } else if(x - pointerX < -60){
            if(me.getTarget()==null){
                String newValue = me.previousValue();
                Library.getInstance().changeValue(menu, me, newValue);
            }
            pointerDown = false;
            pointerX = x;
            return;
        } else if(y - pointerY > 60){
            menu.moveDown();
            pointerDown = false;
            pointerY = y;
            return;
        } else if(y - pointerY < -60){
            menu.moveUp();
            pointerDown = false;
            pointerY = y;
            return;
        }
        
    }


    /**
     * This method is the main game thread method.
     * Containing logic and drawing operations
     */
    public final void run() {


        while (running) {
            try {
                // The loop ticks faster while a scroll is under way.
                if( scrollY != scrollTargetY ){
                    Thread.sleep(50);
                } else {
                    Thread.sleep(100);
                }
                // scrollY moves a third of the remaining distance each tick and snaps once within
                // 4 px. From 0 to -60 it goes -20, -33, and so on.
                int dif = scrollTargetY - scrollY;
                if(dif < 0 && dif > -5){
                    scrollY = scrollTargetY;
                } else if(dif > 0 && dif < 5){
                    scrollY = scrollTargetY;
                } else {
                    scrollY += (dif/3);
                }

                if(introPending){
                    /*
                     * showing intro
                     */
                    if(Library.getInstance().isIntroEnabled()){
                        // The intro image stays on screen for 1.5 s on this thread, which also
                        // pauses scrolling and repaints for that time.
                        Thread.sleep(1500);
                    }
                    introPending = false;
                    if(Library.getInstance().isWelcomeScreenEnabled()){
                        Intro intro = new Intro(midlet);
                        intro.show();
                        /*
                         * wait for welcome screen to complete
                         */
                        intro.waitForCompletion();
                        if(intro.result()==1){
                            if(Library.getInstance().getWelcomeSound() != null && !Library.getInstance().getWelcomeSound().equals("")){
                                SoundManager.get().play(Library.getInstance().getWelcomeSound());
                                SoundManager.get().stop();
                                SoundManager.get().release();
                            }
                        }
                    }
                }

                if(!paused){
                    this.repaint();
                    // The backlight is flashed each repaint, presumably to keep the screen lit; a
                    // zero duration is passed.
                    Display.getDisplay(midlet).flashBacklight(0);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public final void stop(){
        // The loop reads this flag without synchronization, so it may take a tick to stop.
        running = false;
    }

    /**
     * Sets the new menu and initializes
     *
     * @param menu
     * @param selectedValue
     */
    public final void setMenu(Menu menu, String selectedValue) {
        // The new menu must not be null, because init is called on it right away.
        this.menu = menu;
        this.menu.init(selectedValue);
    }

    public final Menu getMenu(){
        return menu;
    }
}
