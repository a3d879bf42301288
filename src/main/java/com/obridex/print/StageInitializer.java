/*
 * Builds and shows the main window once a StageReadyEvent is published in the Spring context. It
 * loads main.fxml from the classpath and lets Spring supply each FXML controller, so that
 * controllers receive their injected beans. It then places the loaded node tree, in a 400 by 150
 * scene, on the stage carried by the event. Any failure prints the stack trace and exits the
 * JavaFX platform.
 */
package com.obridex.print;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationListener;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Component;

@Component
public class StageInitializer implements ApplicationListener<PuruPrintUtilityFX.StageReadyEvent> {

    @Value("classpath:/main.fxml")
    private Resource printResource;
    private ApplicationContext applicationContext;

    public StageInitializer(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    @Override
    public void onApplicationEvent(PuruPrintUtilityFX.StageReadyEvent event) {
        try {
            FXMLLoader fxmlLoader = new FXMLLoader(printResource.getURL());
            // Without this factory, FXMLLoader would create controllers by reflection and their
            // @Autowired fields, such as VariableService in MainController, would stay null.
            fxmlLoader.setControllerFactory(controllerClass -> applicationContext.getBean(controllerClass));

            Parent parent = fxmlLoader.load();
            Stage stage = event.getStage();
            stage.setScene(new Scene(parent, 400, 150));
            stage.setTitle("Puru Print Utility");
            stage.show();
        } catch (Exception e) {
            e.printStackTrace();
            Platform.exit();
        }
    }
}
