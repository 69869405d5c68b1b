/*
 * Places each child of a container by a fractional rectangle measured against the container's
 * inner area, which is its size minus its insets. Fractions are stored per component in a map.
 * layoutContainer turns fractions into pixels. The align, center and fill methods work the other
 * way round: they read a component's current pixel bounds and find the nearest edges of neighbours
 * in the same band, or the container's edges. They then write the new rectangle back as fractions
 * and return whether it changed. They never call setBounds, so the change shows only after the
 * next layout pass.
 */
package za.co.obranor.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ProportionalLayout implements LayoutManager2
    {
    private final Dimension prefSize;
    private final Dimension minSize;
    /**
     * Maps each component to its Constraints. Entries are added only by the constraints form of
     * addLayoutComponent and removed by removeLayoutComponent.
     */
    private final HashMap map=new HashMap();

    public ProportionalLayout(int prefWidth, int prefHeight, int minWidth, int minHeight)
        {
        prefSize=new Dimension(prefWidth, prefHeight);
        minSize=new Dimension(minWidth, minHeight);
        }

    public ProportionalLayout()
        {
        this(400, 400, 100, 100);
        }

    /**
     * The name-based add stores nothing, so a child added this way has no entry and makes
     * layoutContainer throw through getConstraints.
     */
    public void addLayoutComponent(String name, Component comp) { }
    public void removeLayoutComponent(Component comp)
      { map.remove(comp); }
    /**
     * Preferred, minimum and maximum sizes are the fixed dimensions from the constructor, whatever
     * the children are.
     */
    public Dimension preferredLayoutSize(Container parent)
      { return prefSize; }
    public Dimension minimumLayoutSize(Container parent)
      { return minSize; }

    public Dimension maximumLayoutSize(Container target)
      { return prefSize; }

    /**
     * Null constraints throw NullPointerException and any other type throws
     * IllegalArgumentException, so the map holds only Constraints values.
     */
    public void addLayoutComponent(Component comp, Object constraints)
      {
      if (constraints == null)
        {
        throw new NullPointerException("constraints parameter is null");
        }
      if (!(constraints instanceof Constraints))
        {
        throw new IllegalArgumentException(
          "constraints parameter must be "
            +Constraints.class.getName()
            +": "+constraints.getClass().getName());
        }
      map.put(comp, constraints);
      }

    public Constraints getConstraints(Component comp)
        {
        // A missing entry is reported as IllegalStateException rather than returned as null.
        Constraints ans= (Constraints) map.get(comp);
        if (ans==null)
            throw new IllegalStateException("Component not in layout: "+comp);
        return ans;
        }

    public void layoutContainer(Container parent)
        {
        // Holding the tree lock keeps the child count and list stable while the loop indexes them.
        synchronized(parent.getTreeLock())
            {
            int n=parent.getComponentCount();
            if (n==0)
                return;
            Insets ins=parent.getInsets();

            Dimension size=parent.getSize();
            // Example: a 420-wide parent with left and right insets of 10 gives an inner width of
            // 400.
            final int width=size.width-(ins.left+ins.right),
                      height=size.height-(ins.top+ins.bottom);

            for (int i=0; i<n; i++)
                {
                Component comp=parent.getComponent(i);
                Constraints con=getConstraints(comp);
                // Each of x, y, w and h is rounded on its own. With inner width 400, left inset
                // 10, con.x 0.25 and con.w 0.5, this gives x 110 and w 200.
                int x=ins.left+(int)Math.round(con.x*width);
                int y=ins.top+(int)Math.round(con.y*height);
                int w=(int)Math.round(con.w*width);
                int h=(int)Math.round(con.h*height);
                comp.setBounds(x, y, w, h);
                }
            }
        }

    public float getLayoutAlignmentX(Container target)
      { return 0.5f; }

    public float getLayoutAlignmentY(Container target)
      { return 0.5f; }

    public void invalidateLayout(Container target) { }

    /**
     * Takes a snapshot array of the children as a list; the band searches iterate over it.
     */
    private List getComponents(Container p)
      { return Arrays.asList(p.getComponents()); }

    // Components whose vertical extent overlaps that of bounds.
    private List findComponentsInHorizontalBand(Collection in, Rectangle bounds)
      {
      int y1=bounds.y, y2=bounds.y+bounds.height;
      ArrayList ans=new ArrayList(in.size());
      Rectangle r=new Rectangle();
      Iterator i=in.iterator();
      while (i.hasNext())
        {
        Component c=(Component)i.next();
        c.getBounds(r);
        int cy1=r.y, cy2=r.y+r.height;
        // The comparisons are inclusive, so a component that only touches the band's edge counts.
        // For a band from 10 to 30, a component starting at y 30 is included.
        if (cy2>=y1 && cy1<=y2)
          ans.add(c);
        }
      return ans;
      }

    // Nearest free left and right edges around comp, bounded by the container.
    private IntPair findClosestHorizontalEdge(Container p, Component comp, Rectangle bounds)
      {
      List v=findComponentsInHorizontalBand(getComponents(p), bounds);
      int compX1=bounds.x, compX2=bounds.x+bounds.width;
      // The search starts from the container's full outer width; insets are not subtracted here.
      int x1=0, x2=p.getSize().width;
      Rectangle r=new Rectangle();
      Iterator i=v.iterator();
      while (i.hasNext())
        {
        Component c=(Component)i.next();
        // The component lies in its own band, so it is skipped or it would bound itself.
        if (c==comp)
          continue;
        c.getBounds(r);
        int cx2=r.x+r.width;
        // Neighbours wholly to the left raise x1 and those wholly to the right lower x2; ones that
        // overlap horizontally change neither. Example: for comp spanning 100 to 150, a neighbour
        // ending at 80 sets x1 to 80 and one starting at 200 sets x2 to 200.
        if (cx2<=compX1)
          {
          if (cx2>x1)
            x1=cx2;
          }
        else
          {
          if (r.x>=compX2)
            {
            if (r.x<x2)
              x2=r.x;
            }
          }
        }
      return new IntPair(x1, x2);
      }

    // Components whose horizontal extent overlaps that of bounds.
    private List findComponentsInVerticalBand(Collection in, Rectangle bounds)
      {
      int x1=bounds.x, x2=bounds.x+bounds.width;
      ArrayList ans=new ArrayList(in.size());
      Rectangle r=new Rectangle();
      Iterator i=in.iterator();
      while (i.hasNext())
        {
        Component c=(Component)i.next();
        c.getBounds(r);
        int cx1=r.x, cx2=r.x+r.width;
        if (cx2>=x1 && cx1<=x2)
          ans.add(c);
        }
      return ans;
      }

    // Nearest free top and bottom edges around comp, bounded by the container.
    private IntPair findClosestVerticalEdge(Container p, Component comp, Rectangle bounds)
      {
      List v=findComponentsInVerticalBand(getComponents(p), bounds);
      int compY1=bounds.y, compY2=bounds.y+bounds.height;
      int y1=0, y2=p.getSize().height;
      Rectangle r=new Rectangle();
      Iterator i=v.iterator();
      while (i.hasNext())
        {
        Component c=(Component)i.next();
        if (c==comp)
          continue;
        c.getBounds(r);
        int cy2=r.y+r.height;
        // Same rule as the horizontal search, applied to top and bottom edges.
        if (cy2<=compY1)
          {
          if (cy2>y1)
            y1=cy2;
          }
        else
          {
          if (r.y>=compY2)
            {
            if (r.y<y2)
              y2=r.y;
            }
          }
        }
      return new IntPair(y1, y2);
      }

    private boolean updateIfMoved(Container p, Component comp, Rectangle bounds, Rectangle newBounds)
      {
      // Constraints are rewritten only when the rectangle differs, so the boolean tells the caller
      // whether a relayout is needed.
      if (!newBounds.equals(bounds))
        {
        getConstraints(comp).update(p, newBounds);
        return true;
        }
      else
        return false;
      }

    public boolean fillHorizontal(Container p, Component comp)
        {
        Rectangle bounds=comp.getBounds();
        IntPair x=findClosestHorizontalEdge(p, comp, bounds);
        // The component is stretched to span the whole gap between its nearest left and right
        // edges, keeping its y and height.
        Rectangle r=new Rectangle(x.a, bounds.y, x.b-x.a, bounds.height);
        return updateIfMoved(p, comp, bounds, r);
      }

    public boolean fillVertical(Container p, Component comp)
      {
      Rectangle bounds=comp.getBounds();
      IntPair y=findClosestVerticalEdge(p, comp, bounds);
      Rectangle r=new Rectangle(bounds.x, y.a, bounds.width, y.b-y.a);
      return updateIfMoved(p, comp, bounds, r);
      }

    public boolean fillBoth(Container p, Component comp)
      {
      Rectangle bounds=comp.getBounds();
      // Both searches use the original bounds, so the vertical band does not see the new
      // horizontal extent.
      IntPair x=findClosestHorizontalEdge(p, comp, bounds);
      IntPair y=findClosestVerticalEdge(p, comp, bounds);
      Rectangle r=new Rectangle(x.a, y.a, x.b-x.a, y.b-y.a);
      return updateIfMoved(p, comp, bounds, r);
      }

    public boolean alignLeft(Container p, Component comp)
      {
      Rectangle bounds=comp.getBounds();
      IntPair x=findClosestHorizontalEdge(p, comp, bounds);
      Rectangle r=new Rectangle(x.a, bounds.y, bounds.width, bounds.height);
      return updateIfMoved(p, comp, bounds, r);
      }

    public boolean centerHorizontal(Container p, Component comp)
      {
      Rectangle bounds=comp.getBounds();
      IntPair x=findClosestHorizontalEdge(p, comp, bounds);
      // Example: edges 0 and 300 with width 100 give x = 0 + (300 - 100) / 2 = 100. If the gap is
      // narrower than the component, the offset turns negative and the component spills past both
      // edges.
      Rectangle r=new Rectangle(x.a+(x.b-x.a-bounds.width)/2, bounds.y, bounds.width, bounds.height);
      return updateIfMoved(p, comp, bounds, r);
      }

    public boolean alignRight(Container p, Component comp)
      {
      Rectangle bounds=comp.getBounds();
      int compX2=bounds.x+bounds.width;
      IntPair x=findClosestHorizontalEdge(p, comp, bounds);
      // This reduces to x.b - width, so the right edge meets the nearest free edge. Example: x.b
      // 300 and width 80 give x 220.
      Rectangle r=new Rectangle(bounds.x+x.b-compX2, bounds.y, bounds.width, bounds.height);
      return updateIfMoved(p, comp, bounds, r);
      }

    public boolean alignTop(Container p, Component comp)
      {
      Rectangle bounds=comp.getBounds();
      IntPair y=findClosestVerticalEdge(p, comp, bounds);
      Rectangle r=new Rectangle(bounds.x, y.a, bounds.width, bounds.height);
      return updateIfMoved(p, comp, bounds, r);
      }

    public boolean centerVertical(Container p, Component comp)
      {
      Rectangle bounds=comp.getBounds();
      IntPair y=findClosestVerticalEdge(p, comp, bounds);
      // Same centring arithmetic as centerHorizontal, using the top and bottom edges and the
      // height.
      Rectangle r=new Rectangle(bounds.x, y.a+(y.b-y.a-bounds.height)/2, bounds.width, bounds.height);
      return updateIfMoved(p, comp, bounds, r);
      }

    public boolean alignBottom(Container p, Component comp)
      {
      Rectangle bounds=comp.getBounds();
      int compY2=bounds.y+bounds.height;
      IntPair y=findClosestVerticalEdge(p, comp, bounds);
      // This reduces to y.b - height, so the bottom edge lands on the nearest free edge below.
      Rectangle r=new Rectangle(bounds.x, bounds.y+y.b-compY2, bounds.width, bounds.height);
      return updateIfMoved(p, comp, bounds, r);
      }

    /**
     * Holds the fractions of the inner area for position and size. No range is checked, so values
     * outside 0 to 1 place a child partly or wholly outside the container.
     */
    public static class Constraints
        {
        public double x, y, w, h;

        public Constraints() { }
        public Constraints(double x, double y, double w, double h)
            {
            this.x=x;
            this.y=y;
            this.w=w;
            this.h=h;
            }

        public void update(Container parent, Rectangle r)
            { update(parent, r.x, r.y, r.width, r.height); }

        /**
         * The inverse of layoutContainer: the position is taken inside the parent's insets. Divides
         * by the inner size as doubles, so a zero inner width or height gives infinite or NaN
         * fractions instead of throwing.
         */
        public void update(Container parent, int x, int y, int w, int h)
            {
            Insets ins=parent.getInsets();
            Dimension size=parent.getSize();
            final int width=size.width-(ins.left+ins.right),
                      height=size.height-(ins.top+ins.bottom);
            // Example: x 110 with left inset 10 and inner width 400 gives (110 - 10) / 400 = 0.25,
            // the reverse of the layout example.
            this.x=((double)(x-ins.left))/width;
            this.y=((double)(y-ins.top))/height;
            this.w=((double)w)/width;
            this.h=((double)h)/height;
            }

        public String toString()
            {
            // Prints as "x, y w x h" with the raw double fractions.
            return ""+x+", "+y+" "+w+" x "+h;
            }
        }

    /**
     * Holds the low edge in a and the high edge in b, found by the edge searches.
     */
    private static class IntPair
    {
        int a, b;

        public IntPair(int a, int b)
        {
            this.a = a;
            this.b = b;
        }
    }
    }
