/*
 * Entry point that logs startup and hands the command-line arguments to the JavaFX launcher, which
 * runs PuruPrintUtilityFX as the application class, while the annotation marks this class as the
 * Spring Boot configuration root.
 */
package com.obridex.print;

import javafx.application.Application;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class PuruPrintUtilityApplication {

	private static final Logger LOG = LoggerFactory.getLogger(PuruPrintUtilityApplication.class);

	public static void main(String[] args) {
		LOG.info("Starting Puru Print Utility");
		Application.launch(PuruPrintUtilityFX.class, args);
		LOG.info("Started Puru Print Utility");
	}

}
