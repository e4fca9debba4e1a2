package com.px.print;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.chen.awt.image.BufferedImage;
import com.chen.util.AndroidWrapTool;
import com.px.print.module.VirtualPrinter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;

/** An image printer ("img:") saves a laid-out ticket as a PNG in ./print/<name>. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePrinterTest {

	@Test
	public void ticketTextKeepsItsNormalSize() throws Exception {
		ByteArrayOutputStream ticket = new ByteArrayOutputStream();
		new VirtualPrinter(ticket).print("Table 8").printN().print("Total 101.00").printN();
		BufferedImage img = printOnImagePrinter(ticket.toByteArray());
		// two lines at the normal size 12 take 14 dots each
		assertTrue("height " + img.getHeight(), img.getHeight() < 60);
	}

	@Test
	public void ticketImageIsDrawnBlack() throws Exception {
		ByteArrayOutputStream ticket = new ByteArrayOutputStream();
		int[] square = new int[16 * 16];
		Arrays.fill(square, 0xFF000000);
		new VirtualPrinter(ticket).printImage(square, 16, 16, 3); // a black 16x16 square, full size, at the left
		BufferedImage img = printOnImagePrinter(ticket.toByteArray());
		assertEquals(0xFF000000, img.getRGB(8, 8));
	}

	@Test
	public void storedImageIsDrawnAtTheGivenPosition() throws Exception {
		ByteArrayOutputStream ticket = new ByteArrayOutputStream();
		ticket.write(new byte[] { 0x1d, '*', 2, 2 }); // stores a black 16x16 square
		byte[] square = new byte[32];
		Arrays.fill(square, (byte) 0xFF);
		ticket.write(square);
		ticket.write(new byte[] { 0x1b, '$', 64, 0, 0x1d, '/', 3 }); // position 64 dots, half as many page dots
		BufferedImage img = printOnImagePrinter(ticket.toByteArray());
		assertEquals(0xFF000000, img.getRGB(40, 8));
	}

	@Test
	public void binaryAlignmentCentresAsTheDigitDoes() throws Exception {
		BufferedImage digit = printOnImagePrinter(new byte[] { 0x1b, 'a', '1', 'X', '\n' });
		BufferedImage binary = printOnImagePrinter(new byte[] { 0x1b, 'a', 1, 'X', '\n' });
		assertArrayEquals(digit.getRGB(0, 0, digit.getWidth(), digit.getHeight(), null, 0, digit.getWidth()),
				binary.getRGB(0, 0, binary.getWidth(), binary.getHeight(), null, 0, binary.getWidth()));
	}

	/** Prints the ticket on an image printer and reads back the PNG it saved. */
	private static BufferedImage printOnImagePrinter(byte[] ticket) throws Exception {
		File dir = new File("print/imgtest");
		Print print = new Print();
		print.setIp("img:imgtest");
		PrintThread.PAGE_SLEEP_TIME = 0;
		PrintThread thread = new PrintThread(print, null);
		PrintData pd = new PrintData();
		pd.setCount(1);
		pd.setData(ticket);
		PrintTask task = new PrintTask(pd);
		thread.addTask(task, false);
		try {
			assertEquals(1, thread.doPrint(thread, task, false));
			File[] saved = dir.listFiles();
			assertEquals(1, saved.length);
			try (InputStream in = new FileInputStream(saved[0])) {
				return AndroidWrapTool.read(in);
			}
		} finally {
			thread.close();
			for (File f : dir.listFiles()) f.delete();
			dir.delete();
			dir.getParentFile().delete();
		}
	}
}
