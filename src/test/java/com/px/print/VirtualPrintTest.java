package com.px.print;

import static org.junit.Assert.assertNotNull;

import com.px.print.module.PageView;
import com.px.print.module.VirtualPrinter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;

/** A ticket's printer commands are drawn as they would print. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VirtualPrintTest {

	@Test
	public void aTicketEndingInAPaperFeedIsStillDrawn() {
		ByteArrayOutputStream ticket = new ByteArrayOutputStream();
		new VirtualPrinter(ticket).print("Table 8").printN().movePaper(24);
		assertNotNull(new VirtualPrint().printData(ticket.toByteArray(), new PageView()));
	}
}
