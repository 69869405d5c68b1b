package za.co.obranor.gui.form;

import static org.junit.Assert.assertEquals;

import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.Test;

import za.co.obranor.gui.FieldControl;

/**
 * A field bound to an inner class that is not public, as the form designer binds its default
 * focus field to one: the expression must reach that class's public members.
 */
public class FormProxyExpressionTest {

    class Proxy {
        private String focus = "name";

        public String getDefaultFocus() {
            return focus;
        }

        public void setDefaultFocus(String focus) {
            this.focus = focus;
        }
    }

    @Test
    public void fieldReadsAndWritesPropertyOfProtectedClass() throws Exception {
        final Proxy proxy = new Proxy();
        final Object[] read = new Object[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                FieldControl field = new FieldControl("defaultFocusField");
                field.setTargetObject(proxy);
                field.setTargetExp("defaultFocus");
                TableModel model = field.getModel();
                read[0] = model.getValueAt(0, 0);
                model.setValueAt("city", 0, 0);
            }
        });
        assertEquals("name", read[0]);
        assertEquals("city", proxy.getDefaultFocus());
    }
}
