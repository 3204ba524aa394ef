/*
 * JUnit tests that launch the DeltaFunc window and drive its parameter fields tf, buttons btn and
 * checkboxes. They wait on the app's worker thread th, then check the sampled curve in q and the
 * colours found when the plot panel p2 is painted into an image. Each test opens a fresh window in
 * start and disposes it in close. Helpers draw and click join th so that assertions see finished
 * data. refused presses a button on the event thread, because the error dialog it raises would
 * block the caller.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Drives the window that DeltaFunc.main opens; needs a display (xvfb-run -a). */
public class DeltaFuncTest {
	JFrame frame;
	DeltaFunc app;
	BufferedImage img;

	@Before
	public void start() {
		DeltaFunc.main(new String[0]);
		// Frames from earlier tests were disposed and are no longer displayable, so the last
		// displayable frame is the one just opened.
		for(Frame f : Frame.getFrames()) if(f.isDisplayable()) frame = (JFrame)f;
		// The DeltaFunc panel is expected as the first child of the content pane.
		app = (DeltaFunc)frame.getContentPane().getComponent(0);
	}

	@After
	public void close() {
		frame.dispose();
	}

	void draw(int i, String text) throws InterruptedException {
		app.tf[i].setText(text);
		app.btn[i].doClick();
		// Joining the worker makes q, n and the button colours final before any assertion reads
		// them.
		app.th.join();
	}

	void click(JCheckBox chk) throws InterruptedException {
		chk.doClick();
		app.th.join();
	}

	/** Paints the plot panel into img and returns the colours in it. */
	Set<Integer> colours() throws Exception {
		// Painting p2 straight into an image reads exactly what it draws, independent of the
		// screen; the paint runs on the event thread.
		img = new BufferedImage(app.p2.getWidth(), app.p2.getHeight(), BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> app.p2.paint(img.getGraphics()));
		Set<Integer> found = new HashSet<>();
		for(int x = 0; x < img.getWidth(); x++)
			for(int y = 0; y < img.getHeight(); y++) found.add(img.getRGB(x, y));
		return found;
	}

	/** Presses button i with the field set to text on the event thread, closes the error dialog there and returns its title and message. */
	String refused(int i, String text) throws Exception {
		app.tf[i].setText(text);
		// doClick is queued rather than called here, because a modal dialog would block this
		// thread until it closed.
		SwingUtilities.invokeLater(app.btn[i]::doClick);
		// Polls every 10 ms for up to 500 rounds, about five seconds, then returns null when no
		// dialog appeared.
		for(int t = 0; t < 500; t++, Thread.sleep(10))
			for(Window w : Window.getWindows())
				if(w instanceof JDialog && w.isShowing()) {
					JDialog d = (JDialog)w;
					// Joins title and message with a colon, e.g. "illegal:abc".
					String shown = d.getTitle() + ":" + ((JOptionPane)d.getContentPane().getComponent(0)).getMessage();
					SwingUtilities.invokeAndWait(d::dispose);
					SwingUtilities.invokeAndWait(() -> {}); // the click has ended
					return shown;
				}
		return null;
	}

	@Test
	public void startOpensWindowWithEmptyPlot() throws Exception {
		assertEquals("Delta Function: デルタ関数 [Ver 1.0]", frame.getTitle());
		assertEquals(700, frame.getWidth());
		assertEquals(400, frame.getHeight());
		String[] labels = {"矩形波", "３角波", "正規分布", "Sinc関数"}, values = {"0.14", "0.28", "0.114", "11.0"};
		for(int i = 0; i < 4; i++) {
			assertEquals(labels[i], app.btn[i].getText());
			assertEquals(values[i], app.tf[i].getText());
		}
		assertTrue(app.chkC.isSelected());
		assertFalse(app.chk1.isSelected() || app.chkG.isSelected());
		Set<Integer> c = colours();
		assertFalse(c.contains(Color.RED.getRGB()) || c.contains(Color.GREEN.getRGB()));
		// A checkbox before any shape does nothing.
		app.chkG.doClick();
		assertNull(app.th);
	}

	@Test
	public void boxHasHalfWidthAAndHeightOneOverTwoA() throws Exception {
		app.tf[0].setText("0.25");
		app.btn[0].doClick();
		// The pause lets the worker start, so the buttons are checked while it still runs.
		Thread.sleep(300);
		for(int i = 0; i < 4; i++) assertFalse(app.btn[i].isEnabled());
		app.th.join();
		// 801 samples with q[400] at x = 0 and a step of 0.0075, so x runs from -3 to 3; a box of
		// half-width 0.25 has height 1/(2·0.25) = 2.
		assertEquals(801, app.n);
		for(int k = 0; k < app.n; k++)
			assertEquals(Math.abs(app.q[k][0]) <= 0.25 ? 2. : 0., app.q[k][1], 1e-12);
		Set<Integer> c = colours();
		assertTrue(c.contains(Color.RED.getRGB()) && c.contains(Color.GREEN.getRGB()));
		assertEquals(Color.GREEN, app.btn[0].getBackground());
		assertNotEquals(Color.GREEN, app.btn[1].getBackground());
		for(int i = 0; i < 4; i++) assertTrue(app.btn[i].isEnabled());
	}

	@Test
	public void triangleHasPeakOneOverB() throws Exception {
		draw(1, "0.75");
		assertEquals(4. / 3, app.q[400][1], 1e-12);
		// Halfway down the slope, (1 - 0.375/0.75)·4/3 = 2/3.
		assertEquals(2. / 3, app.q[350][1], 1e-12); // x = -0.375
		assertEquals(0., app.q[300][1], 1e-12); // x = -0.75
		assertTrue(colours().contains(Color.RED.getRGB()));
	}

	@Test
	public void normalHasPeakOneOverSigmaRootTwoPi() throws Exception {
		draw(2, "0.375");
		assertEquals(1. / (0.375 * Math.sqrt(2 * Math.PI)), app.q[400][1], 1e-12);
		// q[450] is x = 0.375, where the density falls by a factor e^-0.5.
		assertEquals(app.q[400][1] * Math.exp(-0.5), app.q[450][1], 1e-12); // x = σ
		assertTrue(colours().contains(Color.RED.getRGB()));
	}

	@Test
	public void sincHasPeakKOverPi() throws Exception {
		draw(3, "10");
		assertEquals(10 / Math.PI, app.q[400][1], 1e-12);
		// q[440] is x = 0.3, where the value is sin(kx)/(πx).
		assertEquals(Math.sin(10 * 0.3) / (Math.PI * 0.3), app.q[440][1], 1e-12);
		assertTrue(colours().contains(Color.RED.getRGB()));
	}

	@Test
	public void oneParameterShowsOnlyTheRedCurveWithTheFieldReRead() throws Exception {
		draw(0, "0.25");
		app.tf[0].setText("0.5");
		click(app.chk1);
		// A peak of 1 = 1/(2·0.5) shows that the checkbox re-read the field value 0.5 instead of
		// 0.25.
		assertEquals(1., app.q[400][1], 1e-12);
		Set<Integer> c = colours();
		assertTrue(c.contains(Color.RED.getRGB()));
		assertFalse(c.contains(Color.GREEN.getRGB()) || c.contains(Color.MAGENTA.getRGB()));
	}

	@Test
	public void multiColourOffDrawsReferencesInBlue() throws Exception {
		draw(0, "0.25");
		colours();
		// Maps the value 5 linearly between y0 (value 0) and dy (value ymax), one pixel right of
		// the origin.
		int x = app.x0 + 2, y = (int)Math.round(app.y0 - (app.y0 - app.dy) * 5 / app.ymax); // top of the box of height 5
		assertEquals(Color.MAGENTA.getRGB(), img.getRGB(x, y));
		click(app.chkC);
		Set<Integer> c = colours();
		assertEquals(Color.BLUE.getRGB(), img.getRGB(x, y));
		assertFalse(c.contains(Color.GREEN.getRGB()) || c.contains(Color.MAGENTA.getRGB()));
	}

	@Test
	public void gridToggles() throws Exception {
		draw(0, "0.25");
		// getRGB returns opaque values, so the grey grid shows as 0xffcccccc.
		assertFalse(colours().contains(0xffcccccc));
		click(app.chkG);
		assertTrue(colours().contains(0xffcccccc));
	}

	@Test
	public void refusedParameterShowsDialogAndDrawsNothing() throws Exception {
		Set<Integer> empty = colours();
		assertEquals("illegal:abc", refused(0, "abc"));
		assertEquals(empty, colours());
		assertNull(app.th);
		draw(1, "0.5");
		Thread th = app.th;
		Set<Integer> triangle = colours();
		assertEquals("illegal:0", refused(2, "0"));
		// A refused value starts no new worker, so q still holds the triangle with b = 0.5, whose
		// peak is 2.
		assertSame(th, app.th);
		assertEquals(2., app.q[400][1], 1e-12);
		assertEquals(triangle, colours());
		assertNotEquals(Color.GREEN, app.btn[2].getBackground());
	}
}
