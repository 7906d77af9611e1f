/*
 * Reads string property values from one XML config file under JBOSS_HOME and caches each answer
 * per project and property name in a synchronized map held by one shared instance. getProperties
 * checks the map and, on a miss, calls parseXML, which parses the whole file again and walks
 * project elements, then their property elements. A value that is not found is cached as null too,
 * so the file is not read again for that pair.
 */
package com.taldatec.util;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class PropertiesCache {
	private static final Logger log = Logger.getLogger(PropertiesCache.class);
	private Map cache;
	private static PropertiesCache instance = new PropertiesCache();

	private PropertiesCache() {
		this.cache = Collections.synchronizedMap(new HashMap());
	}

	public static PropertiesCache getInstance() {
		return instance;
	}

	public String getProperties(String projectName, String propertiesName) {
		// Lists compare by content, so two calls with ("web", "url") hit the same entry.
		List key = Arrays.asList(projectName, propertiesName);
		String properties;
		if (this.cache.containsKey(key)) {
			properties = (String) this.cache.get(key);
		} else {
			properties = parseXML(projectName, propertiesName);
			this.cache.put(key, properties);
		}
		return properties;
	}

	private String parseXML(String projectName, String propertiesName) {
		SAXBuilder sb = new SAXBuilder();
		Document doc = null;
		try {
			String jbosshome = System.getenv("JBOSS_HOME");

			// If JBOSS_HOME is unset, the path starts with "null".
			doc = sb.build(jbosshome + "/server/default/deploy/taldatec-config.xml");
		} catch (IOException e) {
			log.error(e.getMessage());
			// Parse failures become unchecked, so getProperties declares no checked exception.
			throw new IllegalStateException(e);
		} catch (JDOMException e) {
			log.error(e.getMessage());
			throw new IllegalStateException(e);
		}
		String value = null;

		Element root = doc.getRootElement();
		List projects = root.getChildren("project");
		for (int i = 0; i < projects.size(); i++) {
			Element project = (Element) projects.get(i);
			// A project without a name attribute makes this throw a NullPointerException.
			if (project.getAttributeValue("name").equals(projectName)) {
				List properties = project.getChildren("property");
				for (int j = 0; j < properties.size(); j++) {
					Element property = (Element) properties.get(j);
					if (property.getAttributeValue("name").equals(propertiesName)) {
						value = property.getText();
						return value;
					}
				}
				// only the first project with a matching name is searched
				return value;
			}
		}
		return value;
	}
}
