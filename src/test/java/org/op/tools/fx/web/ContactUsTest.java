/*
 * Walks the contact form end to end: ContactUs.contact runs through Fx.async while the test finds
 * each dialog by title, fills its fields and presses buttons. The form is pre-filled from
 * application options 69 and 70, and the entries are written back there only after a successful
 * send. An incomplete form and a send with no server each lead back to the form. A send to
 * ContactServer, started on port 8765, appends the message to a temporary file that the test
 * reads.
 */
package org.op.tools.fx.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.scene.control.TextInputControl;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;
import org.op.tools.db.options.AppOptionsStore;
import org.op.tools.fx.Fx;

class ContactUsTest {

	/**
	 * Fields 0 to 3 hold name, email, subject and message. OK on the pre-filled form, with subject
	 * and message still empty, brings the "Incomplete message" dialog and then the form again.
	 */
	@Test
	void contactFormAsksAgainOnBadInputThenPostsToTheServer() throws Exception {
		Path messages = Files.createTempFile("messages", ".txt");
		Process server = null;
		try {
			Stage main = Fx.app().stage;
			AppOptionsStore.getInstance().setOption(69, "Ann");
			AppOptionsStore.getInstance().setOption(70, "ann@example.com");
			CompletableFuture<Object> f = Fx.async(() -> {
				new ContactUs().contact(main);
				return null;
			});
			Stage form = Fx.dialog("Contact us");
			List<TextInputControl> fields = Fx.fields(form, 5);
			assertEquals("Ann", fields.get(0).getText());
			assertEquals("ann@example.com", fields.get(1).getText());
			Fx.click(form, "fxBtnOk");
			Fx.click(Fx.dialog("Incomplete message"), "fxBtnOk");

			Stage again = Fx.dialog("Contact us");
			List<TextInputControl> fields2 = Fx.fields(again, 5);
			Fx.run(() -> {
				fields2.get(0).setText("Bob");
				fields2.get(1).setText("bob@example.org");
				fields2.get(2).setText("Hi");
				fields2.get(3).setText("Hello Data: there");
			});
			Fx.click(again, "fxBtnOk");
			// no server yet: nothing is saved and the form comes back with the entries
			Fx.click(Fx.dialog("Error"), "fxBtnOk");
			Stage retry = Fx.dialog("Contact us");
			assertEquals("Hello Data: there", Fx.fields(retry, 5).get(3).getText());
			assertEquals("Ann", AppOptionsStore.getInstance().getOption(69));

			// Runs ContactServer as a single source file with the current JVM and waits for its
			// first output line to contain "listening", so the send below can't race the server
			// start. Because error output is merged, a startup failure shows on that line instead.
			server = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "stubs/ContactServer.java",
					"8765", messages.toString()).redirectErrorStream(true).start();
			assertTrue(new BufferedReader(new InputStreamReader(server.getInputStream())).readLine().contains("listening"));
			Fx.click(retry, "fxBtnOk");
			Fx.click(Fx.dialog("Message sent"), "fxBtnOk");
			// f.get bounds the rest of the flow at 15 seconds once the confirmation dialog is
			// closed.
			f.get(15, TimeUnit.SECONDS);

			// The posted message arrives with "Data:" written as "D_TA:", followed by a blank line
			// and an APPLOG: section. The name and email options now hold the new entries.
			String received = Files.readString(messages);
			assertTrue(received.contains("name: Bob\nemail: bob@example.org\nsubject: Hi\n"), received);
			assertTrue(received.contains("msg: Hello D_TA: there\n\nAPPLOG:\n"), received);
			assertEquals("Bob", AppOptionsStore.getInstance().getOption(69));
			assertEquals("bob@example.org", AppOptionsStore.getInstance().getOption(70));
		} finally {
			if (server != null) {
				server.destroy();
			}
		}
	}
}
