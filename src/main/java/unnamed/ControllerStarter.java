package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

/**
 * Shows the tasks of a WorkflowRunner in a ResultTablePanel window, then starts the run.
 * Runs on the Swing event thread.
 */
class ControllerStarter implements Runnable {

    private final WorkflowRunner controller;

    ControllerStarter(WorkflowRunner controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        ResultTablePanel panel = new ResultTablePanel(EventBus.getInstance(), new String[] { "key=progress;title=Progress" }, null);
        panel.loadRows(controller);
        JFrame frame = new JFrame(String.join(", ", controller.getStageNames()));
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.getContentPane().add(new JScrollPane(panel), BorderLayout.CENTER);
        frame.setPreferredSize(new Dimension(480, 320));
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
        controller.run();
    }
}
