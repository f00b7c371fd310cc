/*
 * Decorated, fixed-size window that paints a static splash image with the leading part of VERSION
 * drawn over it. Code outside this class sets the image and the imageLoaded flag, and paint draws
 * nothing until the flag is true. positionAtCenter sets both size and position.
 */
package SplashScreen;

import Constants.CL_Constants;

import Util.CL_Path;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.JFrame;

public class CL_SplashScreen extends JFrame implements CL_Constants {
    private static final long serialVersionUID = -5734243938589578280L;
    
    public static Image splashImage = null;
    public static boolean imageLoaded = false;
    
    public CL_SplashScreen() {
        setTitle("EasyBackup");
        setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault()+"Images/easybackup.gif"));
        this.setUndecorated(false);
        this.setResizable(false);
        // paint is fully overridden, so the image and text are redrawn on every focus change.
        this.addWindowFocusListener(new WindowFocusListener() {
            public void windowGainedFocus(WindowEvent event) {
                repaint();// *** updates screen once focus is gained ***
            }
            public void windowLostFocus(WindowEvent event) {
                repaint();// *** updates screen once focus is lost ***
            }
        });
    }

    public void positionAtCenter(int width, int height) {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres by halving the leftover space: a 400x300 window on a 1920x1080 screen lands at x
        // 760, y 390.
        this.setBounds((screenSize.width-width)/2,(screenSize.height-height)/2,width,height);
    }

    public void paint(Graphics g) {
        if (imageLoaded) {
            // The image's corner sits at the frame origin, which lies under the title bar because
            // the frame is decorated.
            g.drawImage(splashImage,0,0,null);
            g.setColor(Color.WHITE);
            g.setFont(FONT_ARIAL_BOLD_32);
            // Draws only the version's text before the first dot, e.g. "2018.11.1" gives "2018", 20 px
            // below the image's vertical middle.
            g.drawString(VERSION.substring(0, VERSION.indexOf(".")),20,(splashImage.getHeight(null)/2)+20);
        }
    }
    public void update(Graphics g) {
        paint(g);
    }
}
