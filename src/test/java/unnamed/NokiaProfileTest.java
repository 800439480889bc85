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

import org.junit.jupiter.api.Test;

class NokiaProfileTest
{
	/** The game's classes and resources in a suite jar whose classnames.properties names the nokia classes. */
	private static String nokiaSuite() throws IOException
	{
		Path classes = new File("target/classes").toPath();
		File jar = new File("target/nokia-suite.jar");
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar)); Stream<Path> files = Files.walk(classes))
		{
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
		assertNull(phone.canvas, "the emulator loads the suite jar itself");
		phone.waitFor(12).press(Phone.DOWN, Phone.DOWN, Phone.FIRE).waitFor(7);
		assertEquals("com.renrolia.games.common.nokia.SoundController", phone.get("sound").getClass().getName());
		phone.press(Phone.DOWN, Phone.DOWN);
		assertEquals(0, phone.num("menuCursor"), "no sound: two rows");
	}
}
