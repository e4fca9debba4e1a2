package com.px.client;

import com.chen.ui.reader.FileUiElement;
import com.chen.ui.reader.IntUiElementTool;
import com.chen.ui.reader.UiElement;
import com.chen.util.AccessOut;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Build step: packs the layout sources (one XML file per layout path, tag = element type,
 * attributes = UiReader attribute names) into /uisInt.db. An id given as a name ("@id/name" or
 * "name") is looked up in the id classes named after the output file, in their order. Arguments: source dir, output file, id classes.
 */
public class UisPacker {

	public static void main(String[] args) throws Exception {
		File dir = new File(args[0]);
		List<Class<?>> ids = new ArrayList<>();
		for (int i = 2; i < args.length; i++) {
			ids.add(Class.forName(args[i]));
		}
		List<FileUiElement> elements = new ArrayList<>();
		File[] groups = dir.listFiles();
		Arrays.sort(groups);
		for (File group : groups) {
			File[] files = group.listFiles();
			Arrays.sort(files);
			for (File f : files) {
				Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f).getDocumentElement();
				elements.add(new FileUiElement("/" + group.getName() + "/" + f.getName(), toElement(root, ids)));
			}
		}
		AccessOut ao = IntUiElementTool.toAo(elements, UiElement.VERSION);
		try (OutputStream out = new FileOutputStream(args[1])) {
			out.write(ao.getBuf(), 0, ao.getCount());
		}
	}

	private static UiElement toElement(Element e, List<Class<?>> ids) throws Exception {
		UiElement element = new UiElement();
		element.setType(e.getTagName());
		NamedNodeMap attrs = e.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			Node a = attrs.item(i);
			String value = a.getNodeValue();
			if (a.getNodeName().equals("id") && !Character.isDigit(value.charAt(0))) {
				value = String.valueOf(findId(ids, value.substring(value.indexOf('/') + 1)));
			}
			element.addAttr(a.getNodeName(), value);
		}
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				element.addUiElement(toElement((Element) n, ids));
			}
		}
		return element;
	}

	private static int findId(List<Class<?>> ids, String name) throws Exception {
		for (Class<?> c : ids) {
			try {
				return c.getField(name).getInt(null);
			} catch (NoSuchFieldException e) {
				// next class
			}
		}
		throw new IllegalArgumentException("unknown id " + name);
	}
}
