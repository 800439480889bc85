/*
 * Runs the game with its nokia classes. nokiaSuite packs target/classes into a jar whose
 * classnames.properties is replaced by the three nokia class names, and the emulator loads that
 * jar itself. A second test builds an 8x8 image in which each pixel's colour encodes its column
 * and row, then checks how Painter copies, mirrors and clips regions.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.jupiter.api.Test;

import com.renrolia.games.common.nokia.Painter;

class NokiaProfileTest
{
	/** The game's classes and resources in a suite jar whose classnames.properties names the nokia classes. */
	private static String nokiaSuite() throws IOException
	{
		Path classes = new File("target/classes").toPath();
		File jar = new File("target/nokia-suite.jar");
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar)); Stream<Path> files = Files.walk(classes))
		{
			// The cast turns the walk's Stream into an Iterable the for loop can consume. The try
			// closes both the jar and the walk.
			for (Path file : (Iterable<Path>)files.filter(Files::isRegularFile)::iterator)
			{
				String name = classes.relativize(file).toString().replace(File.separatorChar, '/');
				out.putNextEntry(new JarEntry(name));
				if (name.equals("classnames.properties"))
				{
					out.write(("com.renrolia.games.common.nokia.Painter\ncom.renrolia.games.common.nokia.DeviceController\n"
						+ "com.renrolia.games.common.nokia.SoundController\n").getBytes());
				}
				else
				{
					Files.copy(file, out);
				}
			}
		}
		return jar.getPath();
	}

	@Test
	void theNokiaClassesReachTheTitleAndTheOptionsHaveTwoRows() throws IOException
	{
		Phone phone = Phone.start("--appclasspath", nokiaSuite());
		// With --appclasspath, Phone.start does not ask for the system class loader, so the
		// screen's class comes from another loader. Phone's instanceof check then yields null.
		assertNull(phone.canvas, "the emulator loads the suite jar itself");
		phone.waitFor(12).press(Phone.DOWN, Phone.DOWN, Phone.FIRE).waitFor(7);
		assertEquals("com.renrolia.games.common.nokia.SoundController", phone.get("sound").getClass().getName());
		phone.press(Phone.DOWN, Phone.DOWN);
		assertEquals(0, phone.num("menuCursor"), "no sound: two rows");
	}

	/** The colour of column c, row r of the grid image. */
	private static int colour(int c, int r)
	{
		// The column goes into bits 21 to 23 and the row into bits 13 to 15, so each of the 64
		// pixels gets its own colour. For example, colour(3, 2) = 0x604000.
		return c << 21 | r << 13;
	}

	private static int pixel(Image image, int x, int y)
	{
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}

	@Test
	void theNokiaPainterCopiesAndDrawsTheRegionItIsGiven()
	{
		Phone.start();
		Image source = Image.createImage(8, 8);
		Graphics g = source.getGraphics();
		for (int c = 0; c < 8; c++)
		{
			for (int r = 0; r < 8; r++)
			{
				g.setColor(colour(c, r));
				g.fillRect(c, r, 1, 1);
			}
		}
		Painter painter = new Painter();
		assertEquals(colour(3, 2), pixel((Image)painter.copyRegion(source, 3, 2, 4, 4, (byte)0), 0, 0));
		// Mirrored, the copy's first column comes from the region's last source column, 3 + 4 - 1
		// = 6.
		assertEquals(colour(6, 2), pixel((Image)painter.copyRegion(source, 3, 2, 4, 4, (byte)1), 0, 0), "mirrored");

		// A region starting left of and above the clip shows only its part inside the clip.
		Image screen = Image.createImage(8, 8);
		Graphics screenGraphics = screen.getGraphics();
		screenGraphics.setClip(2, 2, 6, 6);
		// The assertions show screen (x, y) taking source (x + 1, y + 1) over screen 0 to 3. The
		// clip lets only 2 to 3 through, so screen (4, 4) keeps the fresh image's white.
		painter.drawRegion(screenGraphics, source, 1, 1, 0, 0, 4, 4);
		assertEquals(colour(3, 3), pixel(screen, 2, 2));
		assertEquals(colour(4, 4), pixel(screen, 3, 3));
		assertEquals(0xFFFFFF, pixel(screen, 4, 4));
	}
}
