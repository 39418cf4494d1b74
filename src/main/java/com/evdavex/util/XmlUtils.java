/*
 * Builds SAX XMLReader instances, preferring the TagSoup HTML parser when its class is on the
 * classpath and the platform SAX parser otherwise. Classes are found reflectively, lookup failures
 * become null, and any exception while building a reader is rethrown as a RuntimeException.
 */
package com.evdavex.util;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.XMLReader;

public final class XmlUtils {

	/**
	 * Looked up once during class initialization; null when TagSoup is absent.
	 */
	private static final Class tagSoupParserClass = loadClassOrNull("org.ccil.cowan.tagsoup.Parser");
	private static final boolean tagSoupAvailable = tagSoupParserClass != null;

	public static boolean isTagSoupAvailable() {
		return tagSoupAvailable;
	}

	private static Object newInstanceOf(String className) {
		try {
			Class clazz = loadClassOrNull(className);
			if (null != clazz) {
				return clazz.newInstance();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static XMLReader createXmlReader() {
		try {
			Object parser;
			if (null != tagSoupParserClass) {
				parser = tagSoupParserClass.newInstance();
			} else {
				parser = newInstanceOf("org.ccil.cowan.tagsoup.Parser");
			}
			XMLReader reader;

			if (parser != null) {
				reader = (XMLReader) parser;
				reader.setProperty(
						"http://www.ccil.org/~cowan/tagsoup/properties/schema",
						SchemaHolder.schema);
			} else {
				reader = SAXParserFactory.newInstance().newSAXParser()
						.getXMLReader();
			}
			return reader;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static Class loadClassOrNull(String className) {
		try {
			Class clazz = Class.forName(className);
			return clazz;
		} catch (Exception e) {

		}
		return null;
	}

	/**
	 * The schema is created on first use of this holder, which happens only when a TagSoup reader
	 * is built, and is then shared by every such reader.
	 */
	private static class SchemaHolder {
		private static final Object schema = XmlUtils
				.newInstanceOf("org.ccil.cowan.tagsoup.HTMLSchema");
	}

}
