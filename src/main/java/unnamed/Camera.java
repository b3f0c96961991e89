package unnamed;

import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

/**
 * This class is to manage a <code>LayerManager</code> by moving its view
 * window.
 */
public class Camera {

    private int targetId;

    public int viewX = 0;

    public int viewY = 0;

    public int viewWidth = 0;

    public int viewHeight = 0;

    public int shiftX = 0;

    public int shiftY = 0;

    private boolean panningX = false;

    private boolean panningY = false;

    private int targetX = 0;

    private int targetY = 0;

    private int halfViewWidth;

    private int halfViewHeight;

    /**
     *  The currently followed target's center point
     */
    private int targetCenterX;

    private int targetCenterY;

    private LayerManager layers;

    /**
     * the map the camera can move over
     */
    private int mapWidth;

    private int mapHeight;

    private Sprite target;


    /**
     * Builds a new <code>Camera</code> object for the given
     * <code>LayerManager</code>.
     *
     * @param layers The LayerManager to observe
     * @param mapWidth the map's width in pixels
     * @param mapHeight the map's height in pixels
     */
    public Camera(LayerManager layers,int mapWidth,int mapHeight){
            setLayers(layers,mapWidth,mapHeight);
    }

    /**
     * Sets the LayerManager that the camera is observing.
     *
     * @param layers The LayerManager to observe
     * @param mapWidth the map's width in pixels
     * @param mapHeight the map's height in pixels
     */
    public final void setLayers(LayerManager layers,int mapWidth,int mapHeight) {
        this.layers = layers;
        this.mapWidth = mapWidth;
        this.mapHeight = mapHeight;
    }

    /**
     * Sets the size of the viewwindow that will be used by the
     * LayerManager
     *
     * @param width The width in pixels
     * @param height The height in pixels
     */
    public final void setViewSize(int width,int height){
        viewWidth = width;
        viewHeight = height;

        // Half sizes are stored because every clamp compares a centre point against them. Odd
        // sizes round down.
        halfViewWidth = width/2;
        halfViewHeight = height/2;
    }

    public final int getTargetId() {
        return targetId;
    }

    /**
     * Sets the sprite to follow and starts panning towards it
     */
    public final void setTarget(int targetId, Sprite target){
        this.targetId = targetId;
        this.target = target;

        if(target != null){
            targetCenterX = target.getX() + target.getWidth()/2;
            targetCenterY = target.getY() + target.getHeight()/2;

            // The camera pans only on an axis where the map is larger than the view. A smaller
            // axis keeps its view position.
            if(mapWidth > viewWidth){
               panningX = true;
                // The target is clamped so the view centre never goes closer than half a view to a
                // map edge. For example, a 480 map and 240 view give a range of 120 to 360.
                if(targetCenterX < halfViewWidth){
                    targetX = halfViewWidth;
                }
                else if (targetCenterX > mapWidth - halfViewWidth){
                    targetX = mapWidth - halfViewWidth;
                }
                else{
                    targetX = targetCenterX;
                }
            }

            if(mapHeight > viewHeight){
                panningY = true;
                if(targetCenterY < halfViewHeight){
                    targetY = halfViewHeight;
                }
                else if(targetCenterY > mapHeight - halfViewHeight){
                    targetY = mapHeight - halfViewHeight;
                }
                else{
                    targetY = targetCenterY;
                }
            }
        }

   }

    /**
     * Centers the camera at the new position
     */
    public final void centerOn(int tx,int ty){
        // A map no larger than the view pins the view to 0 on that axis.
        if(tx < halfViewWidth
        || mapWidth <= viewWidth){
            viewX = 0;
        }
        else if(tx > mapWidth - halfViewWidth){
            viewX = mapWidth - viewWidth;
        }
        else{
            viewX = tx - halfViewWidth;
        }

        if(ty < halfViewHeight
        || mapHeight <= viewHeight){
            viewY = 0;
        }
        else if(ty > mapHeight - halfViewHeight){
            viewY = mapHeight - viewHeight;
        }
        else{
            viewY = ty - halfViewHeight;
        }
    }

    /**
     * Moves the viewwindow.
     */
    public final void update(){
        // Following happens only for targetId 0. Other ids leave the view where it is, although
        // the window is still applied below.
        if(targetId == 0&& target != null){
            targetCenterX = target.getX() + target.getWidth()/2;
            targetCenterY = target.getY() + target.getHeight()/2;

            if(mapWidth > viewWidth){
                if(panningX){
                    // While panning, the view slides 5 px per update towards targetX and then
                    // switches to following directly once within 5 px.
                    int dif = viewX + viewWidth/2 - targetX;
                    if(dif <= -5){
                        viewX += 5;
                    }
                    else if(dif >= 5){
                        viewX -= 5;
                    }
                    else{
                        panningX = false;
                    }
                }
                else{
                    if(targetCenterX < halfViewWidth){
                        viewX = 0;
                    }
                    else if(targetCenterX > mapWidth - halfViewWidth){
                        viewX = mapWidth - viewWidth;
                    }
                    else{
                        viewX = targetCenterX - halfViewWidth;
                    }
                }
            }

            if(mapHeight > viewHeight){
                if(panningY){
                    int dif = viewY + viewHeight/2 - targetY;
                    if(dif <= -5){
                        viewY += 5;
                    }
                    else if(dif >= 5){
                        viewY -= 5;
                    }
                    else{
                        panningY = false;
                    }
                }
                else{
                    if(targetCenterY < halfViewHeight){
                        viewY = 0;
                    }
                    else if(targetCenterY > mapHeight - halfViewHeight){
                        viewY = mapHeight - viewHeight;
                    }
                    else{
                        viewY = targetCenterY - halfViewHeight;
                    }
                }
            }
        }

        // shiftX and shiftY offset the drawn window without changing viewX and viewY, so clamping
        // ignores them.
        layers.setViewWindow(viewX - shiftX,viewY - shiftY,viewWidth,viewHeight);
    }
}
