package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import app.bench.DeviceManager;

/** The compute device chosen in the settings' calibration tab is the one OpenCL work then runs on. */
class CalibrationPanelTest {

    @Test
    void choosingADeviceAttachesIt() throws Exception {
        DeviceManager devices = DeviceManager.getInstance();
        // Without an OpenCL device the test is skipped, not failed.
        assumeTrue(devices.isAvailable() && !devices.getDevices().isEmpty(), "no OpenCL device");
        SwingUtilities.invokeAndWait(() -> {
            CalibrationPanel panel = new CalibrationPanel();
            JComboBox<?> selector = ImageSaveDialogTest.find(panel, JComboBox.class);
            // The last entry, so the check below can compare against the list's last device.
            selector.setSelectedIndex(selector.getItemCount() - 1);
        });
        assertEquals(devices.getDevices().get(devices.getDevices().size() - 1).getID(), devices.getDevice().getID());
        // The chosen device must be the very object that OpenCL work uses, not only one with the
        // same ID.
        assertSame(devices.getDevice(), DeviceManager.getActiveDevice());
    }
}
