package Andar;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * What the tests of the screens share: components and windows found as a user sees them, work done
 * on the event thread, and the popups a step shows, closed so that none is left to block the run.
 */
public final class TestUI {

	private TestUI() {
	}

	/** The components of the type inside the container, at any depth. */
	public static <T> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : container.getComponents()) {
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof Container)
				found.addAll(find((Container) c, type));
		}
		return found;
	}

	/** The first button inside the container with the text. */
	public static AbstractButton button(Container container, String text) {
		return find(container, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
	}

	/** The frame showing with the title, or null. */
	public static Frame shown(String title) {
		for (Frame f : Frame.getFrames())
			if (f.isShowing() && title.equals(f.getTitle()))
				return f;
		return null;
	}

	/** Closes every window a test left open. */
	public static void closeWindows() throws Exception {
		onEDT(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
			return null;
		});
	}

	/** Runs the action and returns the message of the popup it shows (closed), or null. */
	public static String popup(Runnable action) {
		String[] message = {null};
		Timer timer = new Timer(50, e -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
					message[0] = String.valueOf(((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage());
					w.dispose();
				}
			}
		});
		timer.start();
		try {
			action.run();
		}
		finally {
			timer.stop();
		}
		return message[0];
	}

	/**
	 * Runs the call on the event thread, as the screens' own events do, and returns its result once
	 * the events it queued (such as a syntax pane's highlighting) have run too. A screen built or
	 * changed on another thread can deadlock with the event thread.
	 */
	public static <T> T onEDT(Callable<T> call) throws Exception {
		List<T> result = new ArrayList<T>();
		try {
			SwingUtilities.invokeAndWait(() -> {
				try {
					result.add(call.call());
				}
				catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
			SwingUtilities.invokeAndWait(() -> { });
		}
		catch (InvocationTargetException e) {
			throw new AssertionError(e.getCause());
		}
		return result.get(0);
	}

	/**
	 * Moves the mouse to the point of the component and clicks the button (an InputEvent
	 * BUTTON*_DOWN_MASK), as a user does.
	 */
	public static void clickAt(Component component, Point at, int button) throws Exception {
		Robot robot = new Robot();
		robot.setAutoWaitForIdle(true);
		Point screen = onEDT(component::getLocationOnScreen);
		robot.mouseMove(screen.x + at.x, screen.y + at.y);
		robot.mousePress(button);
		robot.mouseRelease(button);
		robot.waitForIdle();
		SwingUtilities.invokeAndWait(() -> { });
	}
}
