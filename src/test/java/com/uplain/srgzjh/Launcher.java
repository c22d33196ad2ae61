/*
 * Runs the app once with a printing driver and reports the game screen it reaches and whether
 * ActManager holds it as its game template.
 */
package com.uplain.srgzjh;

import com.weltaria.common.act.v2.ActManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Starts the program under Robolectric and prints each screen, dialog and permission prompt on
 * the way from the splash screen to the game screen. Run: mvn -q test -Dtest=Launcher
 */
@RunWith(AppTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class Launcher {

    @Test
    public void launch() {
        System.out.println("stand-in server: " + standin.LocalServer.BASE_URL);
        AppDriver driver = new AppDriver(System.out);
        GameAct game = driver.startToGame();
        // 3 s more prints whatever appears after the game screen is up, such as ads or dialogs.
        driver.run(3000);
        System.out.println("game screen: " + game.getClass().getName()
                + (ActManager.getInstance().getGameTemplate() == game ? " (registered with ActManager)" : ""));
    }
}
