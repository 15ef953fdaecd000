/*
 * Creates the game loop, sizes and titles its panel, asks for an 800x600 32-bit fullscreen mode,
 * registers the logo scene then the level scene, and starts the loop.
 */
import app.game.GameLoop;

public class JavaGame
{
    /**
     * Ponto de entrada no programa.
     */
	public static void main(String[] args)
	{
        GameLoop game = new GameLoop();

        game.panel.setSize(200, 100);
        game.panel.setTitle("Desenvolvimento de Jogos com Java 2D");
        game.panel.setDisplayMode(800, 600, 32);
        game.panel.setFullscreen(true);

        LogoScene logoScene = new LogoScene(game);    
        GameLevelScene gameLevelScene = new GameLevelScene(game);        
       
        // Order matters: LogoScene switches to scene index 1, which is the level scene added
        // second.
        game.addScene(logoScene);
        game.addScene(gameLevelScene);
        
        game.start();
	}
}
