/*
 * Property loading and saving run on the event dispatch thread through invokeAndWait, since they
 * touch Swing components. Which properties are saved, and in what order, is set in the Config
 * named after the holder class plus ".props": numCols and one "name, path" entry per index. Column
 * tests build a one-column model over Person through the column helper and check get, set, type
 * and read-only state.
 */
package za.co.obranor.eval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

import za.co.obranor.config.Config;
import za.co.obranor.config.DelimList;
import za.co.obranor.config.DelimListParser;
import za.co.obranor.gui.config.PropertyLoader;
import za.co.obranor.gui.config.PropertySaver;
import za.co.obranor.gui.exp.ExpColumn;
import za.co.obranor.gui.exp.ExpColumnModel;
import za.co.obranor.gui.painter.StaticsPainter;
import za.co.obranor.gui.util.KeyValue;

/**
 * The expression language as its callers use it: item properties loaded and saved by name, grid
 * columns named by expressions, and constants found through a chain.
 */
public class ExpressionJobsTest {

    /**
     * Gives the property paths a nested step: "label.text" reaches the label through getLabel.
     */
    public static class Holder extends JPanel {
        private JLabel label = new JLabel("old");

        public JLabel getLabel() {
            return label;
        }
    }

    public static class Address {
        private String city;

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }
    }

    public static class Person {
        /**
         * The two constants the statics test expects to find, keyed by their values.
         */
        public static final int ORDER_STATUS_OPEN = 1;
        public static final int ORDER_STATUS_NEW_ITEM = 2;

        private Address address;

        public Address getAddress() {
            return address;
        }

        public void setAddress(Address address) {
            this.address = address;
        }

        /**
         * No setter, so an "id" column is read-only.
         */
        public String getId() {
            return "p1";
        }

        public int getOrderStatus() {
            return ORDER_STATUS_OPEN;
        }
    }

    /**
     * A public field, not a getter, so "order.orderStatus" starts on a field and ends on a Person
     * getter.
     */
    public static class Customer {
        public Person order;
    }

    @Test
    public void propertiesLoadOntoNestedSwingPropertiesAndSaveBack() throws Exception {
        // Name and value pairs; the foreground takes three numbers. The saved line must equal this
        // one, so the saver's entries follow the same order.
        final String line = "label.text, Hello, label.foreground, 10, 20, 30";
        final Holder h = new Holder();
        final DelimList saved = new DelimList();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                PropertyLoader.loadProperties(h, new DelimListParser(line));
                Config cfg = Config.getInstance(Holder.class.getName() + ".props");
                cfg.setString("numCols", "2");
                cfg.setString("0", "text, label.text");
                cfg.setString("1", "foreground, label.foreground");
                PropertySaver.saveProperties(h, saved);
            }
        });
        assertEquals("Hello", h.getLabel().getText());
        assertEquals(new Color(10, 20, 30), h.getLabel().getForeground());
        // The round trip gives back the input line unchanged.
        assertEquals(line, saved.toString());
    }

    @Test
    public void propertyWithoutAValueIsSavedWithoutItsName() throws Exception {
        final Holder h = new Holder();
        final DelimList saved = new DelimList();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                h.getLabel().setText("Hello");
                h.getLabel().setForeground(null); // left to its parent, of which it has none
                Config cfg = Config.getInstance(Holder.class.getName() + ".props");
                cfg.setString("numCols", "2");
                cfg.setString("0", "foreground, label.foreground");
                cfg.setString("1", "text, label.text");
                PropertySaver.saveProperties(h, saved);
            }
        });
        // The null foreground is left out, name and all, while the text is saved.
        assertEquals("label.text, Hello", saved.toString());
    }

    private static ExpColumn column(String exp) {
        ExpColumnModel model = new ExpColumnModel();
        model.setBaseClass(Person.class);
        ExpColumn col = new ExpColumn(exp, exp, 10, 1);
        // Each call builds a new model over Person for its one column.
        model.addColumn(col, -1);
        return col;
    }

    @Test
    public void columnReadsAndWritesNestedBean() throws Exception {
        Person p = new Person();
        p.setAddress(new Address());
        ExpColumn col = column("address.city");
        // Setting writes through to the existing Address; the read then comes back through the
        // same path.
        col.set(p, "Durban");
        assertEquals("Durban", p.getAddress().getCity());
        assertEquals("Durban", col.get(p));
        assertEquals(String.class, col.getType());
        assertFalse(col.isReadOnly());
    }

    @Test
    public void columnThroughNullReceiverReadsNull() throws Exception {
        // The address is null, so the read gives null rather than throwing.
        assertNull(column("address.city").get(new Person()));
    }

    @Test
    public void columnOnThisReturnsRowObject() throws Exception {
        Person p = new Person();
        ExpColumn col = column("this");
        assertSame(p, col.get(p));
        // For "this" the type is the model's base class.
        assertEquals(Person.class, col.getType());
    }

    @Test
    public void propertyWithoutSetterIsReadOnly() throws Exception {
        ExpColumn col = column("id");
        assertTrue(col.isReadOnly());
        assertEquals("p1", col.get(new Person()));
    }

    @Test
    public void unknownNameLeavesColumnReadOnlyWithNullValues() throws Exception {
        ExpColumn col = column("nope");
        // An unknown name leaves no expression; the column is read-only and reads null.
        assertNull(col.getExpression());
        assertTrue(col.isReadOnly());
        assertNull(col.get(new Person()));
    }

    @Test
    public void staticsComeFromTheClassDeclaringTheLastMember() throws Exception {
        ExpressionParser parser = new SimpleExpressionParser();
        parser.setExpressionBase(Customer.class);
        // The parser is based on Customer, yet both constants come from Person, which declares
        // orderStatus.
        List statics = StaticsPainter.getStaticsForCol(Customer.class, parser.parseExpression("order.orderStatus"));
        assertEquals(2, statics.size());
        for (int i = 0; i < statics.size(); i++) {
            KeyValue kv = (KeyValue) statics.get(i);
            // Key 1 maps to "Open" and the other key to "New Item".
            assertEquals(((Integer) kv.getKey()).intValue() == 1 ? "Open" : "New Item", kv.getValue());
        }
    }
}
