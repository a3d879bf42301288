/*
 * Ties the JavaFX lifecycle to a Spring context: init boots Spring from the launch's raw
 * arguments, start hands the primary stage to Spring listeners as a StageReadyEvent, and stop
 * closes the context. JavaFX calls init before start, so the context already exists when the event
 * is published.
 */
package com.obridex.print;

import javafx.application.Application;
import javafx.stage.Stage;

import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ConfigurableApplicationContext;

public class PuruPrintUtilityFX extends Application {

    private ConfigurableApplicationContext applicationContext;

    @Override
    public void init() {
        String[] args = getParameters().getRaw().toArray(new String[0]);
        applicationContext = new SpringApplicationBuilder(PuruPrintUtilityApplication.class).run(args);
    }

    @Override
    public void start(Stage stage) {
        applicationContext.publishEvent(new StageReadyEvent(stage));
    }

    @Override
    public void stop() {
        applicationContext.close();
    }

    public static class StageReadyEvent extends ApplicationEvent {

        public StageReadyEvent(Stage stage) {
            super(stage);
        }

        public Stage getStage() {
            return (Stage) getSource();
        }
    }
}
