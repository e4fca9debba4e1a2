package com.px.print;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.chen.awt.Color;
import com.chen.awt.image.BufferedImage;
import com.px.print.module.PageView;
import com.px.print.module.VirtualPrinter;
import com.px.print.view.model.impl.ViewPrintElement;
import com.px.print.view.model.impl.ViewPrintGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * A ticket's laid-out page, its printer commands drawn as they would print, and a template's
 * parts, as a preview and a print use them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TicketLayoutTest {

	@Test
	public void wrappedTextDrawsAtTheSamePlaceEachTime() {
		PageView page = new PageView();
		page.printConst("宫保鸡丁加辣不要葱", 12, 0, Color.BLACK, 0, 40); // three characters a line
		page.println();
		BufferedImage preview = page.toImg(0);
		BufferedImage print = page.toImg(0);
		assertArrayEquals(pixels(preview), pixels(print));
	}

	@Test
	public void aTicketEndingInAPaperFeedIsStillDrawn() {
		ByteArrayOutputStream ticket = new ByteArrayOutputStream();
		new VirtualPrinter(ticket).print("Table 8").printN().movePaper(24);
		assertNotNull(new VirtualPrint().printData(ticket.toByteArray(), new PageView()));
	}

	@Test
	public void storedImageIsDrawnAtTheGivenPosition() {
		byte[] ticket = new byte[4 + 32 + 7];
		System.arraycopy(new byte[] { 0x1d, '*', 2, 2 }, 0, ticket, 0, 4); // stores a black 16x16 square
		Arrays.fill(ticket, 4, 36, (byte) 0xFF);
		System.arraycopy(new byte[] { 0x1b, '$', 64, 0, 0x1d, '/', 3 }, 0, ticket, 36, 7); // position 64 dots
		BufferedImage img = new VirtualPrint().printData(ticket, new PageView());
		assertEquals(0xFF000000, img.getRGB(40, 40)); // the page has half as many dots
	}

	@Test
	public void binaryAlignmentCentresAsTheDigitDoes() {
		byte[] digit = { 0x1b, 'a', '1', 'X', '\n' };
		byte[] binary = { 0x1b, 'a', 1, 'X', '\n' };
		assertArrayEquals(pixels(new VirtualPrint().printData(digit, new PageView())),
				pixels(new VirtualPrint().printData(binary, new PageView())));
	}

	@Test
	public void idsAreNumberedPastAModelElementWithNoModelYet() {
		ViewPrintGroup group = new ViewPrintGroup();
		ViewPrintElement model = new ViewPrintElement();
		model.setType(ViewPrintElement.TYPE_MODEL);
		group.add(model);
		ViewPrintElement text = group.add(new ViewPrintElement());
		assertEquals(1, group.calcId(0));
		assertEquals(1, text.getId());
	}

	private static int[] pixels(BufferedImage img) {
		return img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
	}
}
