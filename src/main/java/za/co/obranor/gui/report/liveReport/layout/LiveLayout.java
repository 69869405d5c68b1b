/*
 * Places each component at its preferred size from its LiveLayoutConstraint. An axis marked FREE
 * uses the constraint's point; other values align to the centre or an edge of the parent.
 * components and constraints are parallel lists, so entry i of one belongs with entry i of the
 * other, and every add and remove touches both. Only these lists and this layout's insets are
 * read, never the parent's insets, and nothing is cached between calls.
 */
package za.co.obranor.gui.report.liveReport.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * This is the report layout. It places each component in the container
 * according to its LiveLayoutConstraint.
 */
public class LiveLayout implements LayoutManager2{

    ArrayList components = new ArrayList();
    ArrayList constraints = new ArrayList();
    /**
     * May be null or have a zero side; preferredLayoutSize then falls back to the minimum size for
     * that side.
     */
    Dimension preferredDimension;
    /**
     * Used only by LEFT, RIGHT, TOP and BOTTOM placement. CENTER and FREE ignore these margins,
     * and so does the minimum size.
     */
    Insets insets = new Insets(2,2,2,2);

    public LiveLayout() {
    }

    public LiveLayout(Dimension preferredDimension) {
        this.preferredDimension = preferredDimension;
    }

    public Dimension getPreferredDimension() {
        return preferredDimension;
    }

    public void setPreferredDimension(Dimension preferredDimension) {
        this.preferredDimension = preferredDimension;
    }

    public Insets getInsets() {
        return insets;
    }

    public void setInsets(Insets insets) {
        this.insets = insets;
    }

    public void addLayoutComponent(String name, Component comp) {
        components.add(comp);
        // A component added by name alone gets FREE on both axes at point 0, 0, so it sits at the
        // parent's top-left corner.
        constraints.add(new LiveLayoutConstraint(LiveLayoutConstraint.FREE,LiveLayoutConstraint.FREE));
    }

    public void removeLayoutComponent(Component comp) {
        // Unknown components are ignored; for a component added twice, only its first entry and
        // constraint are removed.
        int index = components.indexOf(comp);
        if (index >= 0){
            components.remove(index);
            constraints.remove(index);
        }
    }

    /**
     * Return the recommend size of the component
     */
    public Dimension preferredLayoutSize(Container parent) {
        // For example, LiveFooter passes a width and a height of 0, so the width comes from that
        // dimension and the height from its label.
        Dimension dimension = minimumLayoutSize(parent);
        if (preferredDimension != null){
            if (preferredDimension.width > 0)
                dimension.width = preferredDimension.width;
            if (preferredDimension.height > 0)
                dimension.height = preferredDimension.height;
        }


        return dimension;
    }

    /**
     * return the minimum size of this component. this is calculated using the constraint objects for each
     * component. For free placement the position is added to the size; aligned components only count their size.
     */
    public Dimension minimumLayoutSize(Container parent) {
        int w = 0;
        int h = 0;

        int size = components.size();
        for (int i = 0; i < size;i++){
            Component component = (Component)components.get(i);
            LiveLayoutConstraint constraint = (LiveLayoutConstraint)constraints.get(i);
            // The rectangle starts at the constraint's point with the component's preferred size.
            // A FREE component at 10, 5 sized 100 by 20 needs 110 by 25, while a LEFT and TOP one
            // of that size needs only 100 by 20.
            Rectangle rec = new Rectangle(constraint, component.getPreferredSize());
            switch(constraint.xPosision){
                case LiveLayoutConstraint.CENTER:{w = Math.max(w,rec.width);break;}
                case LiveLayoutConstraint.LEFT:{w = Math.max(w,rec.width);break;}
                case LiveLayoutConstraint.RIGHT:{w = Math.max(w,rec.width);break;}
                case LiveLayoutConstraint.FREE:{w = Math.max(w,rec.width + rec.x);break;}
            }
            switch(constraint.yPosision){
                case LiveLayoutConstraint.CENTER:{h = Math.max(h,rec.height);break;}
                case LiveLayoutConstraint.TOP:{h = Math.max(h,rec.height);break;}
                case LiveLayoutConstraint.BOTTOM:{h = Math.max(h,rec.height);break;}
                case LiveLayoutConstraint.FREE:{h = Math.max(h,rec.height + rec.y);break;}
            }
        }
        return new Dimension(w,h);
    }

    public void layoutContainer(Container parent) {
        // Positions depend on the parent's current size, and each component gets its preferred
        // size even when the parent is smaller.
        Dimension parentDim = parent.getSize();

        int size = components.size();
        for (int i = 0; i < size;i++){
            Component component = (Component)components.get(i);
            LiveLayoutConstraint constraint = (LiveLayoutConstraint)constraints.get(i);
            Rectangle rec = getComponentRec(component,constraint,parentDim);
            component.setBounds(rec);
        }
    }

    /**
     * get the rectangle for the component and constraint
     */
    private Rectangle getComponentRec(Component component, LiveLayoutConstraint constraint,Dimension parentDim){
        Rectangle rec = new Rectangle(constraint,component.getPreferredSize());

        switch(constraint.xPosision){
            case LiveLayoutConstraint.CENTER:{rec.x = (parentDim.width - rec.width) / 2; break;}
            case LiveLayoutConstraint.LEFT:{rec.x = insets.left; break;}
            case LiveLayoutConstraint.RIGHT:{rec.x = (parentDim.width - rec.width - insets.right);break;}
        }
        switch(constraint.yPosision){
            case LiveLayoutConstraint.CENTER:{rec.y = (parentDim.height - rec.height) / 2; break;}
            case LiveLayoutConstraint.TOP:{rec.y = insets.top; break;}
            case LiveLayoutConstraint.BOTTOM:{rec.y = parentDim.height - rec.height - insets.bottom; break;}
        }
        return rec;
    }



    public void addLayoutComponent(Component comp, Object constraint) {
        components.add(comp);
        // The constraint is cast to LiveLayoutConstraint during layout and sizing. Any other type
        // then fails with ClassCastException. A null constraint gets FREE on both axes.
        if (constraint == null)
            constraint = new LiveLayoutConstraint(LiveLayoutConstraint.FREE,LiveLayoutConstraint.FREE);
        constraints.add(constraint);
    }

    public Dimension maximumLayoutSize(Container target) {
        // Sets no upper bound on the container's size.
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public float getLayoutAlignmentX(Container target) {
        return 0;
    }

    public float getLayoutAlignmentY(Container target) {
        return 0;
    }

    /**
     * Nothing needs discarding, since sizes are recomputed from the lists on every call.
     */
    public void invalidateLayout(Container target) {
    }


}
