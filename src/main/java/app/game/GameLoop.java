/*
 * GameLoop runs a game at a fixed pace. start writes a log header, opens the window, takes a
 * Graphics2D from the window's buffer and launches a thread that executes run. Each pass ticks the
 * frame timer. When a scene is current, it updates the scene, scrolls its tile layers, moves
 * sprites toward their targets by elapsed time, steps animation frames and draws. Every pass then
 * updates input, repaints and sleeps 20 ms. Adding the first scene makes it current. stop clears
 * the running flag, after which run releases the screen, unloads cached textures, disposes the
 * scene and exits the process.
 */
package app.game;

import java.awt.Graphics2D;
import java.io.FileWriter;
import java.util.Vector;

import javax.swing.JOptionPane;

public final class GameLoop implements Runnable
{
    public GameWindow panel = null;//graphic area

    public TextureCache resources = null;
    
    public FrameTimer timer = null;//time control


    public InputHandler input = null;

    /**
     * Cleared only by stop; once false, the loop in run ends and the shutdown sequence runs.
     */
    private boolean running = true;
    
    public Graphics2D graphics = null; 
    
    private Scene scene = null;
    private Vector scenes = null;
    
    public GameLoop() {
        //init 
        this.scenes = new Vector();
        this.panel = new GameWindow(this);
        this.resources = new TextureCache();
        this.timer = new FrameTimer();
        // InputHandler is given the panel, so the panel must be created before it.
        this.input = new InputHandler(this.panel);
    }

    public final void start() {
        
        // The log file in the working directory is created or truncated on each start. If writing
        // fails, only a dialog is shown and startup continues.
        try ( FileWriter file = new FileWriter( "UGELOG.txt" ) ) {

            file.write( "*************************************************\n" );
            file.write( "                   UGELOG                        \n" );
            file.write( "*************************************************\n\n" );

            file.flush();
            file.close();
        }
        catch ( Exception erro ) {                                
            JOptionPane.showMessageDialog( null, "UGE - Impossível abrir o arquivo de LOG" );
        }
        
        //init graphics 
        panel.openWindow();
        
        //init buffer GFX
        this.graphics = panel.getBuffer().createGraphics();
        
        // run executes on this new thread, so start returns right after launching it.
        Thread main = new Thread(this);
        main.start();
        
    }
    
    public final void run() {
        
        while(running) {
            // The timer ticks on every pass, even when no scene is set.
            timer.tick();
            
            // With no scene, a pass only updates input, repaints and sleeps.
            if(scene != null) {
                scene.update();
                
                //scroll tile buffers
                for(int t = 0; t < scene.tileLayers.size(); t++) {
                    TileLayer tiles = 
                    (TileLayer) scene.tileLayers.elementAt(t);

                    tiles.scroll();
                }
            
                //move sprites
                for(int s = 0; s < scene.sprites.size(); s++)
                {
                    Sprite sprite = 
                    (Sprite) scene.sprites.elementAt(s);

                    //update sprite
                    sprite.moveTimer.advance();
                    // A zero interval skips movement entirely, so the divisions below never see
                    // it.
                    if(sprite.moveTimer.interval != 0) {
                        if(!sprite.moveTimer.isFinished()) {
                            
                            //update x
                            sprite.position.setX(sprite.startPosition.getX());
                            // Both branches move from startPosition toward target by the elapsed
                            // fraction. For example, last 10, target 30, elapsed 5 and interval 20
                            // give 10 + 20*5/20 = 15. Swapping the ends, from 30 to 10, gives 25.
                            sprite.position.setX(sprite.position.getX() +
                                (sprite.startPosition.getX() < sprite.target.getX() ? 
                                    -((sprite.startPosition.getX() - sprite.target.getX()) * sprite.moveTimer.elapsed) / sprite.moveTimer.interval :
                                    -((Math.abs(sprite.startPosition.getX() - sprite.target.getX())) * sprite.moveTimer.elapsed) / sprite.moveTimer.interval
                                )
                            );
                            
                            //update y
                            sprite.position.setY(sprite.startPosition.getY());
                            // Y follows the same interpolation as X.
                            sprite.position.setY(sprite.position.getY() +
                                (sprite.startPosition.getY() < sprite.target.getY() ? 
                                    -((sprite.startPosition.getY() - sprite.target.getY()) * sprite.moveTimer.elapsed) / sprite.moveTimer.interval :
                                    -((Math.abs(sprite.startPosition.getY() - sprite.target.getY())) * sprite.moveTimer.elapsed) / sprite.moveTimer.interval
                                )
                            );
                            
                        }
                        
                        else 
                        {
                            //movement done: snap to target and stop
                            sprite.position = sprite.target;
                            
                            // From here on, position refers to the same object as target.
                            sprite.moveTimer.restart(0);
                        }
                    }
                                      
                    //update animation
                    if(sprite.animationIndex >= 0 && 
                        sprite.animationIndex < sprite.animations.size()) 
                    {
                        Animation anim = 
                        (Animation) sprite.animations.elementAt(sprite.animationIndex);

                        anim.timer.advance();
                        if(anim.timer.isFinished()) {
                            // A looping animation wraps, so with 4 frames the index goes 3 then 0.
                            if(anim.looping) {
                                anim.frameIndex++;
                                anim.frameIndex %= anim.frames.length;
                            }//loop
                            else 
                            anim.frameIndex += anim.frameIndex < anim.frames.length ? 1 : 0;

                            // Keeping the remainder carries overshoot forward. For example,
                            // elapsed 120 with interval 100 leaves 20 toward the next frame.
                            anim.timer.elapsed %= anim.timer.interval;
                        }
                    }
                }

                //update surface 
                scene.draw();
            }

            // Key state is kept for the next frame's isKeyJustPressed.
            input.update();

            // Repaint happens on every pass, whether or not a scene exists.
            panel.repaint();
            
            //release CPU
            try { Thread.sleep(20); }
            catch (Exception erro) { System.out.println(erro); System.exit(1); }
        }
    
        //finish objects
        panel.releaseScreen();

        //free cached resources
        TextureCache cache = resources;

        //sweep cached textures
        for(int i = (cache.textures.size() - 1); i >= 0; i--) {
            // The loop walks backwards, so remove(i) never shifts an entry that has not been
            // visited yet.
            Texture texture = (Texture)cache.textures.elementAt(i);
            texture.unload();
            cache.textures.remove(i);
        }

        // The list is dropped only after every texture has been unloaded and removed.
        cache.textures = null;

        //free current scene
        if(scene != null) {
            scene.dispose();
        }

        graphics = null;

        System.gc();
        // The JVM exits here, so nothing after run gets to execute.
        System.exit(0);
    }

    public final void stop() {
        this.running = false;
    }
    
    public final void switchScene(int index) {
        // An index at or above the scene count is ignored, and the current scene keeps running.
        if(index < scenes.size()) {

            if(this.scene != null) {
                // The outgoing scene is disposed before the new one initializes.
                this.scene.dispose();
                this.scene = null;
            }

            this.scene = (Scene) scenes.elementAt(index);
            this.scene.initialize();
            // The frame timer is reset after initialize, so the new scene starts from a fresh
            // timer.
            this.timer.reset();
        }
    }
    
    public final void addScene(Scene stage) {
        // A null stage is silently ignored.
        if(stage != null)
        {
            scenes.addElement(stage);

            // Only the first scene added becomes current automatically. Later scenes wait for a
            // switchScene call.
            if(scenes.size() == 1) 
                switchScene(0);
        }
    }
}
