/*
 * Runs as the entry point that builds a game menu from a table and opens one of three game screens
 * on command. startApp builds the menu once and later only resets and resumes the current screen,
 * which pauseApp also pauses. The screen field is the shared state: null until the first start,
 * then the menu or the latest game opened by executeCmd.
 */
package miki.brass.lines;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.BannerText;
import unnamed.ActivationStore;
import unnamed.BallsScreen;
import unnamed.BombDominoScreen;
import unnamed.GameMenu;
import unnamed.GameScreen2;
import unnamed.ImageBank;
import unnamed.InfoScreen;
import unnamed.MosaicGame;
import unnamed.Strings;

public class LinesGame extends MIDlet
{

    private String mossaicHint[] = {
        "Remove tiles", "to match colors."
    };
    private String dominoHint[] = {
        "Blow up", "domino blocks."
    };
    private String ballsHint[] = {
        "Match balls", "to create one", "colour lines."
    };
    private String registerInfo[] = Strings.getTextLines("reginfo");
    private String downloadInfo[] = Strings.getTextLines("download");
    /**
     * Each row holds two names, a "demo" or "full" tag, hint lines, then a command; only the first
     * three commands are handled by executeCmd. The array must follow the hint fields, because
     * initializers run in text order and earlier ones would still be null here.
     */
    private Object gameTable[][] = {
        {
            "smossaic", "Mosaic", "demo", mossaicHint, "mossaic"
        }, {
            "sdomino", "Domino", "demo", dominoHint, "domino"
        }, {
            "sballs", "HexBalls", "demo", ballsHint, "balls"
        }, {
            "unlock", "registration", "full", registerInfo, "unlock"
        }, {
            "cat", "other games", "full", downloadInfo, "other"
        }
    };
    private GameMenu menu;
    private GameScreen2 screen;

    public LinesGame()
    {
        screen = null;
    }

    /**
     * Opens the game screen named by command. Any other command, including null, returns without
     * changing screen or menu.
     */
    public void executeCmd(String command)
    {
        if("mossaic".equals(command))
        {
            screen = new MosaicGame(this);
        } else
        if("domino".equals(command))
        {
            screen = new BombDominoScreen(this);
        } else
        if("balls".equals(command))
        {
            screen = new BallsScreen(this);
        } else
        {
            return;
        }
        // This relies on startApp having already assigned menu.
        menu.open(screen, menu.getStartScreen());
    }

    public void startApp()
    {
        if(screen == null)
        {
            menu = new GameMenu(getDisplay(), this, new ImageBank("/miki/brass/lines/"), new ActivationStore("lines"), "66", 0xe0cc88, 0xd7a537, BannerText.create(0x660d00, 0xaa1100), BannerText.create(0x808000, 0xffff00), gameTable);
            new InfoScreen(getDisplay(), this, menu, Strings.getText("lines"));
            screen = menu;
        } else
        {
            // A later startApp call, such as after a pause, resumes the existing screen instead of
            // building the menu again.
            screen.reset();
            screen.onResume();
        }
    }

    public void openOther()
    {
        try
        {
            // Any exception from the request is caught, so the call returns normally.
            platformRequest(Strings.getText("axelside"));
        }
        catch(Exception exception) { }
    }

    public void exitApp()
    {
        // notifyDestroyed does not call destroyApp, so it is called here first.
        destroyApp(true);
        notifyDestroyed();
    }

    public Display getDisplay()
    {
        return Display.getDisplay(this);
    }

    public void pauseApp()
    {
        if(screen != null)
        {
            screen.pauseGame();
        }
    }

    public void destroyApp(boolean unconditional)
    {
    }
}
