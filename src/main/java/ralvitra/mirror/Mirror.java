/*
 * Builds a Swing workbench for exploring live Java objects through reflection: a control center
 * holds a reflector bank, a stack calculator, a plugin list, a class opener and a "held" slot, and
 * each Reflector opens a tabbed frame for a class, field, method or constructor. Reflectors pair
 * the reflected member with an optional calling object, and DataBox controls show and edit values,
 * writing field values through a DataBoxBinder. Method and constructor calls run on their own
 * thread inside a CallFrame that reports the result or the thrown Throwable. Custom names, the
 * held reflector, the plugin and presenter lists and the list of open frames are shared state on
 * the Mirror instance, which every inner class reaches through its enclosing reference.
 */
package ralvitra.mirror;

import ralvitra.gui.CaptionedControlsManager;
import ralvitra.gui.FlexPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractListModel;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class Mirror {
  /**
   * Keyed by object identity, not equals, so two equal but distinct objects can carry different
   * names and an object whose equals or hashCode misbehaves can still be named.
   */
  private final IdentityHashMap customNames = new IdentityHashMap();
  
  /**
   * Walks up the superclass chain until it reaches a public class, so a private or package-private
   * implementation class is shown as its nearest public ancestor (for example a private inner list
   * class would yield the first public superclass above it).
   */
  public static final Class closestPublicSuperclass(Class cls) {
    while (!Modifier.isPublic(cls.getModifiers())) cls = cls.getSuperclass();
    return cls;
  }
  
  /**
   * Supplies the starting value for a new argument box: primitives need a non-null wrapped value
   * because a primitive DataBox rejects null, while reference types start at null.
   */
  public static final Object appropriateDefaultValue(Class cls) {
    return cls.isPrimitive() ? PrimitiveTools.getAWrappedValueOfType(cls) : null;
  }
  
  public final String nameObject(Object o) {
    return o == null ?
      "null" :
      hasCustomName(o) ?
        getCustomName(o) :
        ("@" + System.identityHashCode(o));
  }
  
  public final boolean hasCustomName(Object o) { return customNames.containsKey(o); }
  
  public final String getCustomName(Object o) { return (String)customNames.get(o); }
  
  /**
   * A null object is silently ignored; the bank is repainted because its cell renderer reads names
   * through nameReflector on every paint.
   */
  public final void setCustomName(Object o, String name) {
    if (o != null) {
      customNames.put(o, name);
      controlCenter.reflectorBank.repaint();
    }
  }
  
  public final void removeCustomName(Object o) { customNames.remove(o); }
  
  /**
   * Each named object is added to the bank as a reflector on its runtime class with the object as
   * calling object and emphasis on, so the row shows the custom name; pressing the button twice
   * adds every entry twice.
   */
  private void recoverNamedObjects() {
    for (Iterator it = customNames.entrySet().iterator(); it.hasNext(); ) {
      Object o = ((Map.Entry)it.next()).getKey();
      controlCenter.reflectorBank.theModel.addElement(new Reflector(o.getClass(), o, true));
    }
  }
  
  /**
   * Every element gets the same calling object and emphasis flag; a null element makes the
   * Reflector constructor throw NullPointerException.
   */
  public Reflector[] buildReflectorArray(Object[] objects, Object callingObject, boolean coEmphasis) {
    Reflector[] reflectors = new Reflector[objects.length];
    for(int i = 0; i < objects.length; i++) reflectors[i] = new Reflector(objects[i], callingObject, coEmphasis);
    return reflectors;
  }
  
  /**
   * Read live by PluginListModel, so every change here must be followed by a matching notify call
   * or the JList shows stale rows.
   */
  private final List plugins = new ArrayList();
  
  /**
   * Duplicates (by equals) are ignored; the new plugin is always appended, so its row index is
   * size minus one.
   */
  public void registerPlugin(Plugin plugin) {
    if (!plugins.contains(plugin)) {
      plugins.add(plugin);
      controlCenter.pluginList.pluginListModel.notifyAdded(plugins.size() - 1);
    }
  }
  
  /**
   * The index is taken before removal so the removal event names the row that actually
   * disappeared.
   */
  public void unregisterPlugin(Plugin plugin) {
    int index = plugins.indexOf(plugin);
    if (index != -1) {
      plugins.remove(plugin);
      controlCenter.pluginList.pluginListModel.notifyRemoved(index);
    }
  }
  
  /**
   * Consulted only when a ReflectorFrame is built, so registering or removing a presenter leaves
   * already open frames unchanged; the same presenter can be added more than once.
   */
  private final List presenters = new ArrayList();
  
  public void registerPresenter(Presenter prs) {
    presenters.add(prs);
  }
  
  public void unregisterPresenter(Presenter prs) {
    presenters.remove(prs);
  }
  
  /**
   * Shared by every "Grab" button and read by "= Held" and "Add held"; grabReflector also
   * refreshes the control center's held display so the label stays in step.
   */
  Reflector heldReflector = null;
  public void grabReflector(Reflector reflector) {
    heldReflector = reflector;
    controlCenter.heldDisplay.update();
  }
  public Reflector getHeldReflector() { return heldReflector; }
  
  /**
   * Resolves the file name relative to this class's package and returns the text with every line
   * ending normalized to '\n' (so "a\r\nb" becomes "a\nb\n"), or null when the resource is missing
   * or a read fails.
   */
  private static String readTextFile(String fileName) {
    InputStream fileStream = Mirror.class.getResourceAsStream(fileName);
    StringBuffer sb = new StringBuffer();
    boolean success = false;
    if (fileStream != null) {
      try {
        BufferedReader reader = new BufferedReader(new InputStreamReader(fileStream));
        // readLine() ends the loop at the end of the input. Each line gets a '\n' appended.
        String line;
        while ((line = reader.readLine()) != null) {
          sb.append(line); sb.append('\n');
        }
        success = true;
        reader.close();
      } catch (IOException ex) {
        try { fileStream.close(); } catch (IOException ex2) { }
      }
    }
    if (success) return sb.toString();
    else return null;
  }
  
  // Must be initialized before the control center, whose frame registers itself here
  List theFrames = new ArrayList();
  
  /**
   * Built during field initialization, after theFrames exists and before the constructor body
   * runs, so registration callbacks in the constructor can already reach the plugin list model.
   */
  ControlCenter controlCenter = new ControlCenter();
  
  /**
   * Add-ins are registered only after the control center exists because registerPlugin notifies
   * its plugin list; the welcome frame is created but not shown, and show() later reveals it
   * together with every other registered frame.
   */
  public Mirror() {
    DefaultAddins.register(this);
    new WelcomeFrame();
  }
  
  public void show() {
    for(Iterator it = theFrames.iterator(); it.hasNext(); ) ((MirrorFrame)it.next()).show();
  }
  
  public void hide() {
    for(Iterator it = theFrames.iterator(); it.hasNext(); ) ((MirrorFrame)it.next()).hide();
  }
  
  /**
   * Disposes every frame and resets names and the held slot, then builds a fresh control center
   * and welcome frame that wait for the next show(); registered plugins and presenters survive the
   * reset.
   */
  public void quit() {
    for(Iterator it = theFrames.iterator(); it.hasNext(); ) ((MirrorFrame)it.next()).dispose();
    heldReflector = null;
    customNames.clear();
    controlCenter = new ControlCenter();
    new WelcomeFrame();
  }
  
  private static final String MIRROR_TITLE_ADDON = " (Mirror)";
  /**
   * Loaded lazily by the first MirrorFrame and then shared by all frames and the welcome banner;
   * it stays null if loading fails.
   */
  private static Image MIRROR_ICON = null;
  private static final int defaultWindowWidth = 800, defaultWindowHeight = 600;
  
  /**
   * Base of every Mirror window: it adds itself to theFrames on construction and removes itself
   * once closed, so show, hide and quit act on exactly the windows still open.
   */
  public abstract class MirrorFrame extends JFrame {
    public MirrorFrame(String title2) {
      // Any failure while creating the icon is swallowed, leaving the frame with no icon rather
      // than failing construction.
      if (MIRROR_ICON == null) {
        try {
          MIRROR_ICON = getToolkit().createImage(Mirror.class.getResource("resources/mirror-icon.png"));
        } catch (Exception ex) { }
      }
      setIconImage(MIRROR_ICON);
      setTitle2(title2);
      theFrames.add(this);
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      addWindowListener(new WindowListener() {
        public void windowOpened(WindowEvent e) { }
        public void windowClosing(WindowEvent e) { }
        public void windowClosed(WindowEvent e) { theFrames.remove(MirrorFrame.this); }
        public void windowIconified(WindowEvent e) { }
        public void windowDeiconified(WindowEvent e) { }
        public void windowActivated(WindowEvent e) { }
        public void windowDeactivated(WindowEvent e) { }
      });
    }
    public MirrorFrame() { this("Unnamed window"); }
    private String title2;
    public String getTitle2() { return title2; }
    /**
     * title2 is the bare title; the real window title always carries the " (Mirror)" suffix, so
     * "Control Center" becomes "Control Center (Mirror)".
     */
    public void setTitle2(String title2) {
      this.title2 = title2;
      setTitle(title2 + MIRROR_TITLE_ADDON);
    }
    public Mirror getMirror() { return Mirror.this; }
  }
  
  /**
   * Runs one call on a private worker thread: runCall does the work and finishCall then reports,
   * both on that worker thread, while the window's close button is routed through notifyClosing so
   * a running call is not abandoned silently.
   */
  public abstract class CallFrame extends MirrorFrame {
    private final Thread theThread;
    protected JLabel statusLabel;
    
    public CallFrame(String title2) {
      super(title2);
      statusLabel = new JLabel();
      setSize(480, 160);
      setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
      // The thread is created once per frame, so start may be called only once; a second
      // Thread.start would throw IllegalThreadStateException.
      theThread = new Thread(new Runnable() {
        public void run() { runCall(); finishCall(); }
      });
      Container contentPane = getContentPane();
      contentPane.setLayout(new BorderLayout());
      contentPane.add(statusLabel, "North");
      addWindowListener(new WindowListener() {
        public void windowActivated(WindowEvent e) { }
        public void windowDeactivated(WindowEvent e) { }
        public void windowClosing(WindowEvent e) { notifyClosing(); }
        public void windowClosed(WindowEvent e) { }
        public void windowIconified(WindowEvent e) { }
        public void windowOpened(WindowEvent e) { }
        public void windowDeiconified(WindowEvent e) { }
      });
    }
    public CallFrame() { this("Something is running."); }
    /**
     * Shows the window before starting the thread so the status label is visible while the call
     * runs.
     */
    public synchronized void start() {
      show();
      statusLabel.setText("Starting...");
      theThread.start();
    }
    public synchronized boolean isRunning() {
      return theThread.isAlive();
    }
    public abstract void runCall();
    /**
     * Default report; subclasses replace it to show a result or a thrown value.
     */
    public void finishCall() {
      statusLabel.setText("Done.");
    }
    /**
     * A finished call closes at once; for a running one the user chooses, and dismissing the
     * dialog without choosing matches neither case, so the window stays open.
     */
    final void notifyClosing() {
      if (theThread.isAlive()) {
        switch (JOptionPane.showConfirmDialog(this, "Shall Mirror interrupt the thread before closing this window?", "Interrupt thread?", JOptionPane.YES_NO_OPTION)) {
          case JOptionPane.YES_OPTION:
            theThread.interrupt();
            // Waits at most 5000 ms for the thread to react to the interrupt before deciding which
            // message to show.
            try { theThread.join(5000); } catch (InterruptedException ex) { }
            if (theThread.isAlive()) {
              JOptionPane.showMessageDialog(this,
"The interrupt had no effect after 5 seconds, and the thread is still running.  You can get rid of this window by closing it and selecting \"No\", but the thread will remain.  Be careful for deadlocks.", "Thread still running", JOptionPane.ERROR_MESSAGE);
            } else {
              dispose();
              JOptionPane.showMessageDialog(this, "The thread stopped in response to the interrupt.  Depending on how careless the programmer was, objects it was using could be damaged.  Proceed with caution, as you would after killing a process on your computer.", "Thread stopped", JOptionPane.INFORMATION_MESSAGE);
            }
            break;
          case JOptionPane.NO_OPTION: dispose(); break;
        }
      } else dispose();
    }
    public Mirror getMirror() { return Mirror.this; }
  }
  
  /**
   * The control center cannot be closed directly; closing asks notifyQuit, which either quits all
   * of Mirror or leaves everything as it was.
   */
  class ControlCenter extends MirrorFrame {
    boolean shown = false;
    ReflectorBank reflectorBank;
    Calculator calculator;
    ClassOpener classOpener;
    HeldDisplay heldDisplay;
    PluginList pluginList;

    ControlCenter() {
      super("Control Center");
      reflectorBank = new ReflectorBank();
      calculator = new Calculator();
      classOpener = new ClassOpener();
      heldDisplay = new HeldDisplay();
      pluginList = new PluginList();
      setSize(defaultWindowWidth, defaultWindowHeight);
      Container container = getContentPane();
      container.setLayout(new BorderLayout());
      JPanel centerPanel = new JPanel();
      centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.LINE_AXIS));
      container.add("Center", centerPanel);
      centerPanel.add(reflectorBank);
      centerPanel.add(calculator);
      centerPanel.add(pluginList);
      container.add("North", heldDisplay);
      JPanel southPanel = new JPanel(new BorderLayout());
      container.add("South", southPanel);
      southPanel.add(classOpener, "Center");
      JPanel buttonPanel = new JPanel(new FlowLayout());
      JButton helpButton = new JButton("Help");
      helpButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) { new WelcomeFrame().show(); }
      });
      buttonPanel.add(helpButton);
      JButton namesButton = new JButton("Recover named objects");
      namesButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) { recoverNamedObjects(); }
      });
      buttonPanel.add(namesButton);
      southPanel.add(buttonPanel, "East");
      setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
      addWindowListener(new WindowListener() {
        public void windowActivated(WindowEvent e) { }
        public void windowDeactivated(WindowEvent e) { }
        public void windowClosing(WindowEvent e) { notifyQuit(); }
        public void windowClosed(WindowEvent e) { }
        public void windowIconified(WindowEvent e) { }
        public void windowOpened(WindowEvent e) { }
        public void windowDeiconified(WindowEvent e) { }
      });
    }
    
    /**
     * Option 0 quits Mirror only, option 1 quits and then exits the JVM, and Cancel or closing the
     * dialog (index 2 or -1) does nothing.
     */
    void notifyQuit() {
      final String[] buttons = new String[] { "Quit Mirror", "System.exit(0)", "Cancel" };
      switch (JOptionPane.showOptionDialog(this,
"Quit Mirror?  This will close all Mirror windows.\n\nChoosing \"System.exit(0)\" will attempt to quit the entire Java runtime.",
"Quit Mirror?", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, buttons, buttons[0])) {
        case 0: quit(); break;
        case 1: quit(); System.exit(0); break;
      }
    }
  }
  
  class PluginList extends FlexPanel {
    /**
     * Adapts the shared plugins list to a JList without copying it; notifyAdded and notifyRemoved
     * fire one-row events at the given index.
     */
    class PluginListModel extends AbstractListModel {
      public Object getElementAt(int i) { return plugins.get(i); }
      public int getSize() { return plugins.size(); }
      void notifyAdded(int i) { fireIntervalAdded(PluginListModel.this, i, i); }
      void notifyRemoved(int i) { fireIntervalRemoved(PluginListModel.this, i, i); }
    }
    
    PluginListModel pluginListModel = new PluginListModel();
    JList theList;
    
    PluginList() {
      super(makeADefaultBorder(), new BorderLayout());
      theList = new JList(pluginListModel);
      theList.setCellRenderer(new PluginNamingListCellRenderer(theList.getCellRenderer()));
      add(new JLabel("Plugins:"), "North");
      add(theList, "Center");
      JButton launchButton = new JButton("Launch");
      launchButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) { notifyLaunch(); }
      });
      add(launchButton, "South");
    }
    
    /**
     * The list rows map one to one onto the plugins list, so the selected index picks the plugin
     * directly; with no selection nothing is launched.
     */
    void notifyLaunch() {
      int index = theList.getSelectedIndex();
      if (index != -1) ((Plugin)plugins.get(index)).launch(Mirror.this);
    }
  }
  
  /**
   * Delegates to the list's original renderer but passes the plugin's name instead of the plugin,
   * so the default look is kept while the text changes.
   */
  public class PluginNamingListCellRenderer implements ListCellRenderer {
    public final ListCellRenderer lcr;
    
    public PluginNamingListCellRenderer(ListCellRenderer lcr) {
      this.lcr = lcr;
    }
    
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      return lcr.getListCellRendererComponent(list, ((Plugin)value).getName(), index, isSelected, cellHasFocus);
    }
  }
  
  /**
   * These values index CATEGORY_STRINGS, so the two must stay in the same order.
   */
  private static final int CATEGORY_VOID = 0, CATEGORY_PRIMITIVE = 1, CATEGORY_ARRAY = 2, CATEGORY_INTERFACE = 3, CATEGORY_CLASS = 4;
  private static final String[] CATEGORY_STRINGS = new String[] { "Void", "Primitive", "Array", "Interface", "Class" };
  
  public final class Reflector {
    public final Mirror getMirror() { return Mirror.this; }
    
    /**
     * theObject is the reflected Class, Field, Method or Constructor and must be non-null;
     * callingObject is the instance it is applied to and may be null.
     */
    public Reflector(Object theObject, Object callingObject, boolean coEmphasis) {
      if (theObject == null) throw new NullPointerException();
      this.theReflectionObject = theObject;
      this.callingObject = callingObject;
      // Emphasis on the calling object only makes sense when reflecting its class
      this.coEmphasis = coEmphasis && (theObject instanceof Class);
    }
    
    public final Object theReflectionObject;
    public final Object callingObject;
    public final boolean coEmphasis;
    
    /**
     * Picks the frame type from the runtime type of the reflected object and returns null for
     * anything else.
     */
    public ReflectorFrame getFrame() {
      if (theReflectionObject instanceof Class) return new TypeFrame(this);
      else if (theReflectionObject instanceof Field) return new FieldFrame(this);
      else if (theReflectionObject instanceof Method) return new MethodFrame(this);
      else if (theReflectionObject instanceof Constructor) return new ConstructorFrame(this);
      else return null;
    }
    
    public String nameReflector() {
      return coEmphasis ?
        nameObject(callingObject) :
        theReflectionObject.toString();
    }
  }
  
  /**
   * A list of reflectors with Open and Grab buttons that are enabled only while a row is selected.
   */
  public class ReflectorListBox extends JPanel {
    protected JList theListBox;
    
    public Mirror getMirror() { return Mirror.this; }
    
    protected JPanel buttonPanel = new JPanel();
    
    protected JButton openButton = new JButton("Open");
    protected JButton grabButton = new JButton("Grab");
    
    /**
     * Must run after theListBox is assigned, since it wires the renderer, listener and scroll pane
     * to that list; it also sets the BorderLayout that subclasses rely on when adding more parts.
     */
    protected void finishInitialization() {
      setLayout(new BorderLayout());
      theListBox.setCellRenderer(new ReflectorNamingListCellRenderer(theListBox.getCellRenderer()));
      theListBox.addListSelectionListener(new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) { notifySelectionChanged(); }
      });
      add("Center", new JScrollPane(theListBox));
      add("South", buttonPanel);
      openButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          Reflector r = (Reflector)theListBox.getSelectedValue();
          if (r != null) r.getFrame().show();
        }
      });
      openButton.setEnabled(false);
      buttonPanel.add(openButton);
      grabButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          if (theListBox.getSelectedIndex() != -1) {
            Reflector r = (Reflector)theListBox.getSelectedValue();
            grabReflector(r);
          }
        }
      });
      grabButton.setEnabled(false);
      buttonPanel.add(grabButton);
    }
    
    /**
     * Lets a subclass create its own list model and list before calling finishInitialization.
     */
    protected ReflectorListBox() { }
    
    public ReflectorListBox(Reflector[] reflections) {
      theListBox = new JList(reflections);
      finishInitialization();
    }
    
    protected boolean isSomethingSelected() {
      return theListBox.getSelectedIndex() != -1;
    }
    
    /**
     * Kept as a hook so subclasses can enable their own buttons after this runs.
     */
    protected void notifySelectionChanged() {
      grabButton.setEnabled(isSomethingSelected());
      Reflector r = (Reflector)theListBox.getSelectedValue();
      openButton.setEnabled(r != null);
    }
  }
  
  /**
   * One-line view of a single reflector with Open and Grab buttons; it may hold null, in which
   * case Open is disabled but Grab stays enabled and grabbing clears the held slot.
   */
  public class ReflectorDisplay extends JPanel {
    Reflector theReflector;
    
    public Mirror getMirror() { return Mirror.this; }
    
    private JLabel theLabel = new JLabel();
    
    private JButton openButton = new JButton("Open");
    
    private JButton grabButton = new JButton("Grab");
    
    public ReflectorDisplay(Reflector r) {
      add(theLabel);
      openButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          if (theReflector != null) theReflector.getFrame().show();
        }
      });
      add(openButton);
      grabButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          grabReflector(theReflector);
        }
      });
      add(grabButton);
      set(r);
    }
    
    public Reflector get() { return theReflector; }
    
    /**
     * Only the label and the Open button change here; the Grab button always acts on whatever
     * reflector is current when it is pressed.
     */
    public void set(Reflector r) {
      theReflector = r;
      theLabel.setText(r == null ? "null" : r.nameReflector());
      openButton.setEnabled(r != null);
    }
  }
  
  /**
   * Same delegation as the plugin renderer, with the reflector's display name as the text.
   */
  public class ReflectorNamingListCellRenderer implements ListCellRenderer {
    public final ListCellRenderer lcr;
    
    public ReflectorNamingListCellRenderer(ListCellRenderer lcr) {
      this.lcr = lcr;
    }
    
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      return lcr.getListCellRendererComponent(list, ((Reflector)value).nameReflector(), index, isSelected, cellHasFocus);
    }
  }
  
  /**
   * Builds the shared frame shell: Grab and "Reflect!" buttons, then calling-object tabs first,
   * then the subclass's own tabs, then presenters for the reflected member added by
   * addROPresenters, which each subclass must call last.
   */
  public abstract class ReflectorFrame extends MirrorFrame {
    protected class ObjectDetail extends JPanel {
      /**
       * Initialized from the enclosing frame, which has already set theReflector, because this
       * panel is only created inside the ReflectorFrame constructor after those fields are
       * assigned.
       */
      final Reflector theReflector = ReflectorFrame.this.theReflector;
      final Object theObject = theReflector.callingObject;
      
      JTextField nameDisplay;
      
      ObjectDetail() {
        CaptionedControlsManager ccm = new CaptionedControlsManager(this);
        // The object is shown through its nearest public class with emphasis, so its row reads as
        // the object's name and opening it reflects that class with the object attached.
        ccm.add("Object:", new ReflectorDisplay(new Reflector(closestPublicSuperclass(theObject.getClass()), theObject, true)));
        JPanel namePanel = new JPanel();
        nameDisplay = new JTextField(nameObject(theObject), 20);
        nameDisplay.setEditable(false);
        namePanel.add(nameDisplay);
        JButton renameButton = new JButton("Set...");
        renameButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            // A cancelled dialog returns null and changes nothing; any other text, including an
            // empty string, becomes the name.
            String newName = JOptionPane.showInputDialog(ObjectDetail.this, "Enter the custom name for this object.  (The name might not be updated in some existing windows.)", "New name", JOptionPane.QUESTION_MESSAGE);
            if (newName != null) {
              setCustomName(theObject, newName);
              nameDisplay.setText(newName);
              updateTitle();
            }
          }
        });
        namePanel.add(renameButton);
        JButton removeNameButton = new JButton("Remove");
        removeNameButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            removeCustomName(theObject);
            nameDisplay.setText(nameObject(theObject));
            updateTitle();
          }
        });
        namePanel.add(removeNameButton);
        ccm.add("Name:", namePanel);
        JTextField hashCodeDisplay = new JTextField(Integer.toHexString(System.identityHashCode(theObject)), 10);
        hashCodeDisplay.setEditable(false);
        ccm.add("Identity hash code (hex):", hashCodeDisplay);
        // Reflects the same member with no calling object, so the new frame works without the
        // instance.
        ccm.add("Ditch object:", new ReflectorDisplay(new Reflector(theReflector.theReflectionObject, null, false)));
      }
    }
    
    /**
     * Counts the tabs added for the calling object so selectInitialTab can skip past them to the
     * subclass's first tab.
     */
    protected int callingObjectTabs = 0;
    
    /**
     * Filled during construction and emptied into tabs only by addROPresenters, after the subclass
     * has added its own tabs.
     */
    protected List roPresenters = new ArrayList();
    
    protected ReflectorFrame(Reflector reflector) {
      theReflector = reflector;
      callingObject = reflector.callingObject;
      updateTitle();
      setSize(defaultWindowWidth, defaultWindowHeight);
      Container container = getContentPane();
      container.setLayout(new BorderLayout());
      JPanel buttonPanel = new JPanel();
      JButton grabButton = new JButton("Grab");
      grabButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          grabReflector(theReflector);
        }
      });
      buttonPanel.add(grabButton);
      JButton reflectButton = new JButton("Reflect!");
      reflectButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          Object theObject = theReflector.theReflectionObject;
          // Reflects the member object itself (such as the Method instance) as an ordinary object,
          // with emphasis so the new frame shows it by name.
          new Reflector(theObject.getClass(), theObject, true).getFrame().show();
        }
      });
      buttonPanel.add(reflectButton);
      container.add("North", buttonPanel);
      theTP = new JTabbedPane();
      getContentPane().add(theTP);
      // The detail tab appears only when there is an instance to describe.
      if (callingObject != null) {
        theTP.addTab("Calling object", new ObjectDetail());
        callingObjectTabs++;
      }
      // A calling object can contribute its own tab by implementing Presentable.
      if (callingObject instanceof Presentable) {
        Presentable presentable = (Presentable)callingObject;
        theTP.addTab(presentable.Presentable_getName(), presentable.Presentable_present(theReflector));
        callingObjectTabs++;
      }
      // Presenters that apply are split: those for the calling object get a tab now, the others
      // wait in roPresenters.
      for (Iterator it = presenters.iterator(); it.hasNext(); ) {
        Presenter p = (Presenter)it.next();
        if (p.appliesTo(reflector)) {
          if (p.forCallingObject()) {
            theTP.addTab(p.getName(), p.present(reflector));
            callingObjectTabs++;
          } else {
            // Presenters for the reflection object are added after the frame's own tabs
            roPresenters.add(p);
          }
        }
      }
    }
    
    protected void addROPresenters() {
      for (Iterator it = roPresenters.iterator(); it.hasNext(); ) {
        Presenter p = (Presenter)it.next();
        theTP.addTab(p.getName(), p.present(theReflector));
      }
    }
    
    protected void updateTitle() {
      setTitle(theReflector.nameReflector() + MIRROR_TITLE_ADDON);
    }
    
    /**
     * With emphasis the first tab is selected; otherwise i is offset past the calling-object tabs,
     * so with a calling object and one calling-object presenter (count 2) selectInitialTab(0)
     * selects index 2, the subclass's first tab.
     */
    protected void selectInitialTab(int i) {
      theTP.setSelectedIndex(theReflector.coEmphasis ? 0 : (callingObjectTabs + i));
    }
    
    public final Reflector theReflector;
    
    public final Object callingObject;
    
    protected JTabbedPane theTP;
    
    public Mirror getMirror() { return Mirror.this; }
  }
  
  /**
   * Shows one class: a summary tab plus list tabs for interfaces, member classes, constructors,
   * methods and fields, each added only when non-empty.
   */
  private class TypeFrame extends ReflectorFrame {
    TypeFrame(Reflector r) {
      super(r);
      Class theType = (Class)r.theReflectionObject;
      JPanel tabPanel = new JPanel();
      theTP.addTab("Class", tabPanel);
      CaptionedControlsManager ccm = new CaptionedControlsManager(tabPanel);
      String toString = theType.toString();
      JTextField toStringDisplay = new JTextField(toString);
      toStringDisplay.setEditable(false);
      ccm.add("Summary:", toStringDisplay);
      String name = theType.getName();
      JTextField nameDisplay = new JTextField(name);
      nameDisplay.setEditable(false);
      ccm.add("Name:", nameDisplay);
      // Primitives split into void and the rest before arrays and interfaces are tested:
      // void.class gives Void, int.class Primitive, String[].class Array, Runnable.class
      // Interface, and String.class Class.
      int category =
        theType.isPrimitive() ?
          (theType == void.class) ?
            CATEGORY_VOID :
            CATEGORY_PRIMITIVE :
            theType.isArray() ?
              CATEGORY_ARRAY :
              theType.isInterface() ?
                CATEGORY_INTERFACE :
                CATEGORY_CLASS;
      ccm.add("Category:", new JLabel(CATEGORY_STRINGS[category]));
      Class declaringClass = theType.getDeclaringClass();
      if (declaringClass != null) ccm.add("Declaring class:", new ReflectorDisplay(new Reflector(declaringClass, null, false)));
      int modifiers = theType.getModifiers();
      ccm.add("Modifiers:", new JLabel(Modifier.toString(modifiers)));
      Class componentType = theType.getComponentType();
      if (componentType != null) ccm.add("Component type:", new ReflectorDisplay(new Reflector(componentType, null, false)));
      Class superclass = theType.getSuperclass();
      // The superclass, interfaces, methods and fields keep the calling object because they apply
      // to the same instance; the declaring class, component type, member classes and constructors
      // do not.
      if (superclass != null) ccm.add("Extends:", new ReflectorDisplay(new Reflector(superclass, callingObject, false)));
      Class[] interfaces = theType.getInterfaces();
      if (interfaces.length > 0) theTP.addTab("Implemented interfaces", new ReflectorListBox(buildReflectorArray(interfaces, callingObject, false)));
      Class[] classes = theType.getClasses();
      if (classes.length > 0) theTP.addTab("Member classes", new ReflectorListBox(buildReflectorArray(classes, null, false)));
      Constructor[] constructors = theType.getConstructors();
      if (constructors.length > 0) theTP.addTab("Constructors", new ReflectorListBox(buildReflectorArray(constructors, null, false)));
      // getMethods and getFields list only public members, inherited ones included.
      Method[] methods = theType.getMethods();
      if (methods.length > 0) theTP.addTab("Methods", new ReflectorListBox(buildReflectorArray(methods, callingObject, false)));
      Field[] fields = theType.getFields();
      if (fields.length > 0) theTP.addTab("Fields", new ReflectorListBox(buildReflectorArray(fields, callingObject, false)));
      addROPresenters();
      selectInitialTab(0);
    }
  }
  
  /**
   * Shows one field; its value box is live through a FieldDataBoxBinder and is editable only when
   * the field is not final.
   */
  private class FieldFrame extends ReflectorFrame {
    FieldFrame(Reflector r) {
      super(r);
      Field theField = (Field)r.theReflectionObject;
      JPanel tabPanel = new JPanel();
      theTP.addTab("Field", tabPanel);
      CaptionedControlsManager ccm = new CaptionedControlsManager(tabPanel);
      String toString = theField.toString();
      JTextField toStringDisplay = new JTextField(toString);
      toStringDisplay.setEditable(false);
      ccm.add("Summary:", toStringDisplay);
      String name = theField.getName();
      JTextField nameDisplay = new JTextField(name);
      nameDisplay.setEditable(false);
      ccm.add("Name:", nameDisplay);
      Class declaringClass = theField.getDeclaringClass();
      ccm.add("Belongs to class:", new ReflectorDisplay(new Reflector(declaringClass, callingObject, false)));
      int modifiers = theField.getModifiers();
      ccm.add("Modifiers:", new JLabel(Modifier.toString(modifiers)));
      Class dataType = theField.getType();
      ccm.add("Data type:", new ReflectorDisplay(new Reflector(dataType, null, false)));
      Component dataBoxMaster;
      // A static field needs no instance; an instance field needs a calling object, otherwise a
      // label explains the gap.
      if (Modifier.isStatic(modifiers) || callingObject != null) {
        FieldDataBoxBinder binder = new FieldDataBoxBinder(theField, callingObject);
        // The writable flag comes from the binder itself, because DataBox refuses a user-writable
        // box over a read-only binder.
        DataBox theDataBox = new DataBox(dataType, binder, binder.isWritable());
        dataBoxMaster = (Component)theDataBox.theControl;
      } else {
        dataBoxMaster = new JLabel("[This field is non-static, so you need a calling object.]");
      }
      ccm.add("Value:", dataBoxMaster);
      addROPresenters();
      selectInitialTab(0);
    }
  }
  
  /**
   * Binds a DataBox to one field of one instance (or to a static field, where Field ignores the
   * instance); access failures are rethrown as Error.
   */
  private class FieldDataBoxBinder implements DataBoxBinder {
    final Field theField;
    final Object callingObject;
    FieldDataBoxBinder(Field theField, Object callingObject) {
      this.theField = theField;
      this.callingObject = callingObject;
    }
    public boolean isWritable() {
      return !Modifier.isFinal(theField.getModifiers());
    }
    public Object getNewestValue() {
      try {
        return theField.get(callingObject);
      } catch (IllegalAccessException ex) {
        throw new Error(ex);
      }
    }
    public void propagateChange(Object value) {
      try {
        theField.set(callingObject, value);
      } catch (IllegalAccessException ex) {
        throw new Error(ex);
      }
    }
  }
  
  /**
   * Shows one method with a tab of editable argument boxes and an invoke button that starts a
   * MethodCallFrame.
   */
  private class MethodFrame extends ReflectorFrame {
    MethodFrame(Reflector r) {
      super(r);
      Method theMethod = (Method)r.theReflectionObject;
      JPanel tabPanel = new JPanel();
      theTP.addTab("Method", tabPanel);
      CaptionedControlsManager ccm = new CaptionedControlsManager(tabPanel);
      String toString = theMethod.toString();
      JTextField toStringDisplay = new JTextField(toString);
      toStringDisplay.setEditable(false);
      ccm.add("Summary:", toStringDisplay);
      String name = theMethod.getName();
      JTextField nameDisplay = new JTextField(name);
      nameDisplay.setEditable(false);
      ccm.add("Name:", nameDisplay);
      Class declaringClass = theMethod.getDeclaringClass();
      ccm.add("Belongs to class:", new ReflectorDisplay(new Reflector(declaringClass, callingObject, false)));
      int modifiers = theMethod.getModifiers();
      ccm.add("Modifiers:", new JLabel(Modifier.toString(modifiers)));
      JPanel invokePanel = new JPanel();
      theTP.addTab("Invoke!", invokePanel);
      CaptionedControlsManager invokeManager = new CaptionedControlsManager(invokePanel);
      Class[] argTypes = theMethod.getParameterTypes();
      DataBox[] thisMethodArgumentDataBoxes = new DataBox[argTypes.length];
      // Argument number i+1 appears twice: its type on the method tab and its value box on the
      // invoke tab, so both lists line up by number.
      for(int i = 0; i < argTypes.length; i++) {
        DataBox argBox = new DataBox(argTypes[i], appropriateDefaultValue(argTypes[i]), true);
        thisMethodArgumentDataBoxes[i] = argBox;
        ccm.add("Argument type " + Integer.toString(i + 1) + ":", new ReflectorDisplay(new Reflector(argTypes[i], null, false)));
        invokeManager.add("Argument value " + Integer.toString(i + 1) + ":", (Component)argBox.theControl);
      }
      // Holds the same argument boxes, which it reads only when the button is pressed.
      MethodInvocationManager invokeManage = new MethodInvocationManager(theMethod, callingObject, thisMethodArgumentDataBoxes);
      Class returnType = theMethod.getReturnType();
      ccm.add("Return type:", new ReflectorDisplay(new Reflector(returnType, null, false)));
      JComponent invokeButton;
      // An instance method without a calling object cannot be invoked, so a label replaces the
      // button.
      if (callingObject == null && !Modifier.isStatic(modifiers)) {
        invokeButton = new JLabel("[This method is non-static, so you need a calling object.]");
      } else {
        invokeButton = new JButton("INVOKE!");
        ((JButton)invokeButton).addActionListener(invokeManage.new InvokerActionListener());
      }
      invokeManager.add("Invoke:", invokeButton);
      Class[] exceptionTypes = theMethod.getExceptionTypes();
      if (exceptionTypes.length > 0) theTP.addTab("Exception types", new ReflectorListBox(buildReflectorArray(exceptionTypes, null, false)));
      addROPresenters();
      selectInitialTab(0);
    }
  }
  
  /**
   * Runs one reflective method call on the frame's worker thread and reports either the return
   * value or the Throwable the method threw.
   */
  private class MethodCallFrame extends CallFrame {
    final Method theMethod;
    final Object callingObject;
    final Object[] arguments;
    MethodCallFrame(Method theMethod, Object callingObject, Object[] arguments) {
      super();
      this.theMethod = theMethod;
      this.callingObject = callingObject;
      this.arguments = arguments;
    }
    Object returned;
    Object exception;
    /**
     * Exceptions thrown by the target arrive wrapped in InvocationTargetException and are
     * unwrapped into exception; an access failure becomes an Error on the worker thread.
     */
    public void runCall() {
      try {
        returned = theMethod.invoke(callingObject, arguments);
      } catch (IllegalAccessException ex) {
        throw new Error(ex);
      } catch (InvocationTargetException ex) {
        exception = ex.getCause();
      }
    }
    /**
     * A non-void result is shown in a read-only DataBox of the declared return type; for a
     * primitive return type, invoke supplies the wrapper, which is what such a box requires.
     */
    public void finishCall() {
      if (exception == null) {
        setTitle2("Hooray!");
        if (theMethod.getReturnType() == void.class) {
          statusLabel.setText("The method completed successfully.");
        } else {
          statusLabel.setText("The method completed and returned this value:");
          DataBox theDataBox = new DataBox(theMethod.getReturnType(), returned, false);
          getContentPane().add((Component)theDataBox.theControl, "Center");
        }
        validate();
      } else {
        setTitle2("KA-BOOM!");
        statusLabel.setText("The method threw this Throwable:");
        // The box uses the nearest public class of the thrown value so the display and any frame
        // opened from it reflect a public type.
        DataBox theDataBox = new DataBox(closestPublicSuperclass(exception.getClass()), exception, false);
        getContentPane().add((Component)theDataBox.theControl, "Center");
        validate();
      }
    }
  }
  
  /**
   * Couples a method, its calling object and its argument boxes so the button can build the
   * argument array on demand.
   */
  private class MethodInvocationManager {
    final Method theMethod;
    final Object callingObject;
    final DataBox[] argumentDataBoxes;
    MethodInvocationManager(Method theMethod, Object callingObject, DataBox[] argumentDataBoxes) {
      this.theMethod = theMethod;
      this.callingObject = callingObject;
      this.argumentDataBoxes = argumentDataBoxes;
    }
    /**
     * Argument values are read at click time, and every click starts a separate call frame with
     * its own thread.
     */
    void invoke() {
      Object[] arguments = new Object[argumentDataBoxes.length];
      for(int j = 0; j < arguments.length; j++) arguments[j] = argumentDataBoxes[j].get();
      MethodCallFrame mcf = new MethodCallFrame(theMethod, callingObject, arguments);
      mcf.start();
    }
    class InvokerActionListener implements ActionListener {
      public void actionPerformed(ActionEvent e) { invoke(); }
    }
  }
  
  /**
   * Shows one constructor with argument boxes and an invoke button that starts a
   * ConstructorCallFrame, or a note when the class is abstract.
   */
  private class ConstructorFrame extends ReflectorFrame {
    ConstructorFrame(Reflector r) {
      super(r);
      Constructor theConstructor = (Constructor)r.theReflectionObject;
      JPanel tabPanel = new JPanel();
      theTP.addTab("Constructor", tabPanel);
      CaptionedControlsManager ccm = new CaptionedControlsManager(tabPanel);
      String toString = theConstructor.toString();
      JTextField toStringDisplay = new JTextField(toString);
      toStringDisplay.setEditable(false);
      ccm.add("Summary:", toStringDisplay);
      String name = theConstructor.getName();
      JTextField nameDisplay = new JTextField(name);
      nameDisplay.setEditable(false);
      ccm.add("Name:", nameDisplay);
      Class declaringClass = theConstructor.getDeclaringClass();
      ccm.add("Declaring class:", new ReflectorDisplay(new Reflector(declaringClass, callingObject, false)));
      int modifiers = theConstructor.getModifiers();
      ccm.add("Modifiers:", new JLabel(Modifier.toString(modifiers)));
      JPanel controlsPanel = new JPanel();
      theTP.addTab("Invoke!", controlsPanel);
      CaptionedControlsManager controlManager = new CaptionedControlsManager(controlsPanel);
      Class[] argTypes = theConstructor.getParameterTypes();
      DataBox[] thisConstructorArgumentDataBoxes = new DataBox[argTypes.length];
      for(int i = 0; i < argTypes.length; i++) {
        DataBox argBox = new DataBox(argTypes[i], appropriateDefaultValue(argTypes[i]), true);
        thisConstructorArgumentDataBoxes[i] = argBox;
        ccm.add("Argument type " + Integer.toString(i + 1) + ":", new ReflectorDisplay(new Reflector(argTypes[i], null, false)));
        controlManager.add("Argument value " + Integer.toString(i + 1) + ":", (Component)argBox.theControl);
      }
      ConstructorInvocationManager invokeManage = new ConstructorInvocationManager(theConstructor, thisConstructorArgumentDataBoxes);
      JComponent invokeButton;
      // Constructing an abstract class would fail, so no button is offered for it.
      if (Modifier.isAbstract(declaringClass.getModifiers())) {
        invokeButton = new JLabel("[This constructor is for an abstract class.  It can only be invoked by subclasses.]");
      } else {
        invokeButton = new JButton("INVOKE!");
        ((JButton)invokeButton).addActionListener(invokeManage.new InvokerActionListener());
      }
      controlManager.add("Invoke:", invokeButton);
      Class[] exceptionTypes = theConstructor.getExceptionTypes();
      if (exceptionTypes.length > 0) theTP.addTab("Exception types", new ReflectorListBox(buildReflectorArray(exceptionTypes, null, false)));
      addROPresenters();
      selectInitialTab(0);
    }
  }
  
  /**
   * Runs one reflective constructor call on the frame's worker thread and shows the new instance
   * or the Throwable thrown.
   */
  private class ConstructorCallFrame extends CallFrame {
    final Constructor theConstructor;
    final Object[] arguments;
    ConstructorCallFrame(Constructor theConstructor, Object[] arguments) {
      super();
      this.theConstructor = theConstructor;
      this.arguments = arguments;
    }
    Object theInstance;
    Throwable exception;
    public void runCall() {
      try {
        theInstance = theConstructor.newInstance(arguments);
      } catch (InstantiationException ex) {
        throw new Error(ex);
      } catch (IllegalAccessException ex) {
        throw new Error(ex);
      } catch (InvocationTargetException ex) {
        exception = ex.getCause();
      }
    }
    /**
     * The new instance is shown as a read-only DataBox typed by the declaring class, so it can be
     * grabbed or reflected like any other object.
     */
    public void finishCall() {
      if (exception == null) {
        setTitle2("Hooray!");
        statusLabel.setText("The constructor completed, and this object was created:");
        DataBox theDataBox = new DataBox(theConstructor.getDeclaringClass(), theInstance, false);
        getContentPane().add((Component)theDataBox.theControl, "Center");
        validate();
      } else {
        setTitle2("KA-BOOM!");
        statusLabel.setText("The constructor threw this Throwable:");
        DataBox theDataBox = new DataBox(closestPublicSuperclass(exception.getClass()), exception, false);
        getContentPane().add((Component)theDataBox.theControl, "Center");
        validate();
      }
    }
  }
  
  private class ConstructorInvocationManager {
    final Constructor theConstructor;
    final DataBox[] argumentDataBoxes;
    ConstructorInvocationManager(Constructor theConstructor, DataBox[] argumentDataBoxes) {
      this.theConstructor = theConstructor;
      this.argumentDataBoxes = argumentDataBoxes;
    }
    void invoke() {
      Object[] arguments = new Object[argumentDataBoxes.length];
      for(int j = 0; j < arguments.length; j++) arguments[j] = argumentDataBoxes[j].get();
      ConstructorCallFrame mcf = new ConstructorCallFrame(theConstructor, arguments);
      mcf.start();
    }
    class InvokerActionListener implements ActionListener {
      public void actionPerformed(ActionEvent e) { invoke(); }
    }
  }
  
  /**
   * Holds one typed value and a Swing control for it, optionally bound to an outside source
   * through a DataBoxBinder; the control is rebuilt from curValue on every change.
   */
  public final class DataBox {
    public final Mirror getMirror() { return Mirror.this; }
    
    /**
     * Order matters: the type, wrapper class and binder flags must be set before makeTheControl
     * reads them, and the control must exist before setAndNotifyControl updates it.
     */
    private DataBox(Class theType, Object value, DataBoxBinder theBinder, boolean isUserWritable) {
      this.theType = theType;
      isPrimitive = theType.isPrimitive();
      theWrapperClass = isPrimitive ? PrimitiveTools.getWrapperClassFor(theType) : null;
      this.theBinder = theBinder;
      boundReadOnly = (theBinder != null) && !theBinder.isWritable();
      this.isUserWritable = isUserWritable;
      // A box that users may edit cannot sit on a read-only binder, so that combination fails at
      // construction.
      if (isUserWritable && boundReadOnly) throw new RuntimeException("This DataBox is bound read-only, so it can't be made user writable.");
      theControl2 = makeTheControl();
      theControl = theControl2;
      // The starting value must pass the same check as set, so an int box given null throws here.
      if (!isValidValue(value)) throw new IllegalArgumentException();
      setAndNotifyControl(value);
    }
    
    public DataBox(Class theType, Object value, boolean isUserWritable) { this(theType, value, null, isUserWritable); }
    
    public DataBox(Class theType, DataBoxBinder theBinder, boolean isUserWritable) { this(theType, theBinder.getNewestValue(), theBinder, isUserWritable); }
    
    public void refreshValue() {
      if (theBinder != null) {
        Object newValue = theBinder.getNewestValue();
        if (!isValidValue(newValue)) throw new RuntimeException("The DataBoxBinder provided an invalid value.");
        setAndNotifyControl(newValue);
      }
    }
    
    public final Class theType;
    
    private final boolean isPrimitive;
    private final Class theWrapperClass;
    
    public final DataBoxBinder theBinder;
    private final boolean boundReadOnly;
    public final boolean isUserWritable;
    
    Object curValue;
    
    /**
     * A bound box first pulls the newest value from its binder, so a field box returns the field's
     * current contents rather than what was last shown.
     */
    public Object get() { refreshValue(); return curValue; }
    
    /**
     * Primitive boxes accept only an instance of the wrapper (an int box takes Integer 5 but
     * rejects null and Long 5); reference boxes accept null or any instance of the type.
     */
    private boolean isValidValue(Object value) { return isPrimitive ? theWrapperClass.isInstance(value) : (value == null || theType.isInstance(value)); }
    
    /**
     * The binder is written before the local value, so if propagateChange throws, curValue and the
     * control keep the old value.
     */
    public void set(Object value) {
      if (isValidValue(value)) {
        if (theBinder != null) {
          if (boundReadOnly) throw new UnsupportedOperationException("This DataBox is bound read-only, so its value can't be set.");
          else theBinder.propagateChange(value);
        }
        setAndNotifyControl(value);
      } else throw new IllegalArgumentException("The new value is invalid.");
    }
    
    public final DataBoxControl theControl;
    private final DataBoxControl2 theControl2;
    
    /**
     * Writable and primitive choose among four controls: PrimitiveField, ObjectField,
     * PrimitiveDisplay or ObjectDisplay.
     */
    private DataBoxControl2 makeTheControl() {
      return
        isUserWritable ?
          (theType.isPrimitive() ?
            (DataBoxControl2)new PrimitiveField() :
            (DataBoxControl2)new ObjectField()) :
          (theType.isPrimitive() ?
            (DataBoxControl2)new PrimitiveDisplay() :
            (DataBoxControl2)new ObjectDisplay());
    }
    
    private void setAndNotifyControl(Object value) {
      curValue = value;
      theControl2.update();
    }
    
    /**
     * Shows the value as a ReflectorDisplay; a Refresh button appears only when the box is bound,
     * since an unbound box has nowhere to refresh from.
     */
    class ObjectDisplay extends JPanel implements DataBoxControl2 {
      ObjectDisplay() {
        setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        add(theDisplay);
        if (theBinder != null) {
          JButton refreshButton = new JButton("Refresh");
          refreshButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { refreshValue(); }
          });
          add(refreshButton);
        }
      }
      
      ReflectorDisplay theDisplay = new ReflectorDisplay(null);
      
      public DataBox getDataBox() { return DataBox.this; }
      
      /**
       * The value is attached as the calling object of a reflector on the declared type, with
       * emphasis, so the label shows the value's name and "null" for null.
       */
      public void update() {
        theDisplay.set(new Reflector(theType, curValue, true));
      }
    }
    
    /**
     * Adds "= Held" and "= null" buttons that change the value through set, so binder writes and
     * validation still apply.
     */
    class ObjectField extends ObjectDisplay {
      ObjectField() {
        super();
        JButton heldButton = new JButton("= Held");
        heldButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) { notifySetToHeld(); }
        });
        add(heldButton);
        JButton nullButton = new JButton("= null");
        nullButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            try {
              set(null);
            } catch (IllegalArgumentException ex) {
              JOptionPane.showMessageDialog(ObjectField.this, "This field can't be set to null.", "Uh-oh.", JOptionPane.ERROR_MESSAGE);
            }
          }
        });
        add(nullButton);
      }
      
      /**
       * The held reflector's calling object is the candidate value; holding nothing, or a
       * reflector without an instance, is refused.
       */
      void notifySetToHeld() {
        Reflector r = getHeldReflector();
        if (r == null || r.callingObject == null) {
          JOptionPane.showMessageDialog(ObjectField.this, "You must be holding an object.", "Oops.", JOptionPane.ERROR_MESSAGE);
        } else {
          Object newValue = r.callingObject;
          // The type test runs first so a wrong class gets its own message instead of the generic
          // one.
          if (!theType.isInstance(newValue)) {
            JOptionPane.showMessageDialog(ObjectField.this, "The held object is not of the right class.", "Oops.", JOptionPane.ERROR_MESSAGE);
          } else {
            try {
              set(newValue);
            } catch (IllegalArgumentException ex) {
              JOptionPane.showMessageDialog(ObjectField.this, "Something was unacceptable about the held object.", "Uh-oh.", JOptionPane.ERROR_MESSAGE);
            }
          }
        }
      }
    }
    
    /**
     * Shows a primitive as text and can push it onto the calculator stack; the "-> Calc" button is
     * disabled while the value is null.
     */
    class PrimitiveDisplay extends JPanel implements DataBoxControl2 {
      JTextField theField = new JTextField("", 12);
      JButton toCalcButton = new JButton("-> Calc");
      
      public DataBox getDataBox() { return DataBox.this; }
      
      PrimitiveDisplay() {
        theField.setEditable(false);
        add(theField);
        if (theBinder != null) {
          JButton refreshButton = new JButton("Refresh");
          refreshButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { refreshValue(); }
          });
          add(refreshButton);
        }
        toCalcButton.addActionListener(new ActionListener() {
          // The wrapper object itself is pushed, so the calculator receives the same boxed value.
          public void actionPerformed(ActionEvent e) { controlCenter.calculator.pushOntoStack(curValue); }
        });
        add(toCalcButton);
      }

      public void update() {
          theField.setText(curValue == null ? "null" : PrimitiveTools.namePrimitiveValue(curValue));
          toCalcButton.setEnabled(curValue != null);
      }
    }
    
    class PrimitiveField extends PrimitiveDisplay {
      PrimitiveField() {
        super();
        JButton fromCalcButton = new JButton("<- Calc");
        fromCalcButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) { notifyFromCalc(); }
        });
        add(fromCalcButton);
        JButton typeInButton = new JButton("<- Type in");
        typeInButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) { notifyTypeIn(); }
        });
        add(typeInButton);
      }
      
      /**
       * Takes the top calculator value only when its wrapper type matches this box; on a mismatch
       * or a rejected set the value is pushed back, so an int box with a Long on top leaves the
       * stack unchanged.
       */
      void notifyFromCalc() {
        Calculator c = controlCenter.calculator;
        try {
          c.ensureEnoughValues(1);
          Object topValue = c.popStack();
          if (!theWrapperClass.isInstance(topValue)) {
            c.pushOntoStack(topValue);
            JOptionPane.showMessageDialog(PrimitiveField.this, "The last value on the calculator stack is not of the right type.", "Oops.", JOptionPane.ERROR_MESSAGE);
          } else {
            try {
              set(topValue);
            } catch (IllegalArgumentException ex) {
              c.pushOntoStack(topValue);
              JOptionPane.showMessageDialog(PrimitiveField.this, "Something was unacceptable about the last value on the calculator stack.", "Uh-oh.", JOptionPane.ERROR_MESSAGE);
            }
          }
        } catch (Calculator.StackUnderflowException ex) {
          JOptionPane.showMessageDialog(PrimitiveField.this, "The calculator stack must have a value.", "Oops.", JOptionPane.ERROR_MESSAGE);
        }
      }
      
      /**
       * A cancelled dialog returns null and nothing changes; otherwise the text is parsed for this
       * box's primitive type and applied through set.
       */
      void notifyTypeIn() {
        String fieldInput = JOptionPane.showInputDialog(PrimitiveField.this, "Enter the new value for this field:", "Time for typing.", JOptionPane.PLAIN_MESSAGE);
        if (fieldInput != null) {
          // NumberFormatException is caught first because it is a subclass of
          // IllegalArgumentException; in the reverse order the second catch would be unreachable
          // and would not compile.
          try {
            Object newValue = PrimitiveTools.parsePrimitive(fieldInput, theType);
            set(newValue);
          } catch (NumberFormatException ex) {
            JOptionPane.showMessageDialog(PrimitiveField.this, "The string you entered is not a well-formed " + theType.toString() + " value.", "Oops.", JOptionPane.ERROR_MESSAGE);
          } catch (IllegalArgumentException ex) {
            JOptionPane.showMessageDialog(PrimitiveField.this, "Something was unacceptable about the value you entered.", "Uh-oh.", JOptionPane.ERROR_MESSAGE);
          }
        }
      }
    }
  }
  
  /**
   * Adds the update hook used only inside DataBox, while the public interface exposes just the way
   * back from a control to its box.
   */
  private interface DataBoxControl2 extends DataBoxControl {
    void update();
  }
  
  public interface DataBoxControl {
    DataBox getDataBox();
  }
  
  /**
   * Contract for a bound DataBox: isWritable decides whether set may call propagateChange, and
   * getNewestValue supplies the value on construction, refresh and get.
   */
  public interface DataBoxBinder {
    boolean isWritable();
    Object getNewestValue();
    void propagateChange(Object value);
  }
  
  /**
   * These IDs index stackOpNames, which gives each StackOpButton its label, so both must keep the
   * same order.
   */
  private static final int STACK_OP_DROP = 0, STACK_OP_DUP = 1, STACK_OP_SWAP = 2, STACK_OP_COPY = 3, STACK_OP_WRAP = 4;
  
  private static final String[] stackOpNames = {
    "drop", "dup", "swap", "copy", "wrap"
  };
  
  /**
   * A stack calculator over boxed primitive values: the top of the stack is the last element of
   * the list model, shown at the bottom of the list.
   */
  class Calculator extends FlexPanel {
    DefaultListModel valueStackModel = new DefaultListModel();
    JList valueStack = new JList(valueStackModel);
    
    void pushOntoStack(Object obj) { valueStackModel.addElement(obj); }
    
    /**
     * Has no check of its own and fails on an empty stack, so every caller calls
     * ensureEnoughValues first.
     */
    Object popStack() { return valueStackModel.remove(valueStackModel.size() - 1); }
    
    class StackUnderflowException extends RuntimeException {
      int numValuesNeeded;
      StackUnderflowException(int n) {
        numValuesNeeded = n;
      }
    }
    
    /**
     * Throws before anything is popped, so a failed operation never leaves the stack partly
     * consumed.
     */
    void ensureEnoughValues(int n) { if (valueStackModel.size() < n) throw new StackUnderflowException(n); }
    
    /**
     * Pops the top as the last operand, so after pushing 7 and then 2 a binary operation is called
     * with A=7 and B=2; the operand count picks which calculate overload to cast to.
     */
    void doOperation(PrimitiveTools.Operation operation) {
      Object operandA = null, operandB = null, operandC = null;
      int n = operation.getNumOperands();
      try {
        ensureEnoughValues(n);
        // Operands are popped from the top down (C, then B, then A) and pushed back in the reverse
        // order on failure, which rebuilds the original stack.
        if (n >= 3) operandC = popStack();
        if (n >= 2) operandB = popStack();
        if (n >= 1) operandA = popStack();
        Object result;
        switch (n) {
          case 1: result = ((PrimitiveTools.UnaryOperation)operation).calculate(operandA); break;
          case 2: result = ((PrimitiveTools.BinaryOperation)operation).calculate(operandA, operandB); break;
          case 3: result = ((PrimitiveTools.TernaryOperation)operation).calculate(operandA, operandB, operandC); break;
          default: throw new Error("An operation unexpectedly has " + n + " operands!");
        }
        pushOntoStack(result);
      } catch (ClassCastException ex) {
        // The popped operands are restored, as a failed conversion restores its operand.
        if (n >= 1) pushOntoStack(operandA);
        if (n >= 2) pushOntoStack(operandB);
        if (n >= 3) pushOntoStack(operandC);
        JOptionPane.showMessageDialog(this, "The values on top of the stack are of the wrong types for the " + operation.getSymbol() + " operation.", "Oops.", JOptionPane.ERROR_MESSAGE);
      } catch (StackUnderflowException ex) {
        JOptionPane.showMessageDialog(this, "You need " + ex.numValuesNeeded + " value(s) on the stack to invoke the " + operation.getSymbol() + " operation.", "Oops.", JOptionPane.ERROR_MESSAGE);
      }
    }
    
    /**
     * The operand is popped before conversion and pushed back if conversion throws
     * ClassCastException, so a failed conversion leaves the stack as it was.
     */
    void doConversion(Class desiredType) {
      try {
        ensureEnoughValues(1);
        Object operand = popStack();
        try {
          pushOntoStack(PrimitiveTools.convert(operand, desiredType));
        } catch (ClassCastException ex) {
          pushOntoStack(operand);
          JOptionPane.showMessageDialog(this, "The value on top of the stack cannot be converted to a(n) " + desiredType.toString() + ".", "Oops.", JOptionPane.ERROR_MESSAGE);
        }
      } catch (StackUnderflowException ex) {
        JOptionPane.showMessageDialog(this, "You need " + ex.numValuesNeeded + " value(s) on the stack to do that.", "Oops.", JOptionPane.ERROR_MESSAGE);
      }
    }
    
    /**
     * Catching IllegalArgumentException also covers NumberFormatException, so malformed text only
     * shows a message and pushes nothing.
     */
    void doInput(Class desiredType) {
        String valueInput = JOptionPane.showInputDialog(this, "Enter the value to push on the stack:", "Time for typing.", JOptionPane.PLAIN_MESSAGE);
        if (valueInput != null) {
          try {
            Object newValue = PrimitiveTools.parsePrimitive(valueInput, desiredType);
            valueStackModel.addElement(newValue);
          } catch (IllegalArgumentException ex) {
            JOptionPane.showMessageDialog(this, "The string you entered is not a well-formed " + desiredType.toString() + " value.", "Oops.", JOptionPane.ERROR_MESSAGE);
          }
        }
    }
    
    /**
     * DROP discards the top; DUP turns [a, b] into [a, b, b]; SWAP turns [a, b] into [b, a]; COPY
     * pushes a second copy of the selected row wherever it sits; WRAP pops the top and opens it in
     * a frame.
     */
    void doStackOp(int stackOpID) {
      try {
        switch(stackOpID) {
          case STACK_OP_DROP:
            ensureEnoughValues(1);
            popStack();
            break;
          case STACK_OP_DUP:
            ensureEnoughValues(1);
            Object topValue = popStack();
            pushOntoStack(topValue);
            pushOntoStack(topValue);
            break;
          case STACK_OP_SWAP:
            ensureEnoughValues(2);
            Object topValue2 = popStack();
            Object secondValue = popStack();
            pushOntoStack(topValue2);
            pushOntoStack(secondValue);
            break;
          // COPY needs a selection rather than a minimum stack depth, so it reports its own error
          // instead of throwing StackUnderflowException.
          case STACK_OP_COPY:
            Object selectedValue = valueStack.getSelectedValue();
            if (selectedValue != null) pushOntoStack(selectedValue);
            else JOptionPane.showMessageDialog(this, "You must select an item on the stack to copy.", "Oops.", JOptionPane.ERROR_MESSAGE);
            break;
          // The popped value's runtime class is always a Class, so getFrame yields a type frame
          // with the value as calling object.
          case STACK_OP_WRAP:
            ensureEnoughValues(1);
            Object value = popStack();
            new Reflector(value.getClass(), value, true).getFrame().show();
            break;
        }
      } catch (StackUnderflowException ex) {
        JOptionPane.showMessageDialog(this, "You need " + ex.numValuesNeeded + " value(s) on the stack to do that.", "Oops.", JOptionPane.ERROR_MESSAGE);
      }
    }
    
    /**
     * Small fixed insets keep the dense button grid narrow.
     */
    class CalculatorButton extends JButton {
      public CalculatorButton(String label) { super(label); }
      public Insets getInsets() { return new Insets(3, 3, 3, 3); }
    }
    
    class OperationButton extends CalculatorButton {
      PrimitiveTools.Operation theOperation;
      
      OperationButton(PrimitiveTools.Operation operation) {
        super(operation.getSymbol());
        theOperation = operation;
        addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) { doOperation(theOperation); }
        });
      }
    }
    
    class ConversionButton extends CalculatorButton {
      Class targetType;
      
      /**
       * The label is the first two characters of the primitive type name, so byte gives "by",
       * double gives "do" and char gives "ch".
       */
      ConversionButton(Class targetType) {
        super(targetType.toString().substring(0, 2));
        this.targetType = targetType;
        addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) { doConversion(ConversionButton.this.targetType); }
        });
      }
    }
    
    class InputButton extends CalculatorButton {
      Class theType;
      
      InputButton(Class theType) {
        super(theType.toString().substring(0, 2));
        this.theType = theType;
        addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) { doInput(InputButton.this.theType); }
        });
      }
    }
    
    class StackOpButton extends CalculatorButton {
      int stackOpID;
      
      StackOpButton(int stackOpID) {
        super(stackOpNames[stackOpID]);
        this.stackOpID = stackOpID;
        addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) { doStackOp(StackOpButton.this.stackOpID); }
        });
      }
    }
    
    Calculator() {
      super(makeADefaultBorder(), new BorderLayout());
      add("North", new JLabel("Calculator:", JLabel.CENTER));
      valueStack.setCellRenderer(new PrimitiveTools.PrimitiveValueNamingListCellRenderer(valueStack.getCellRenderer()));
      add("Center", new JScrollPane(valueStack));
      add("South", createButtonPanel());
    }
    
    /**
     * Sets only the grid position on the shared constraints before registering the component;
     * GridBagLayout keeps its own copy, so later changes to gbc do not affect components already
     * placed.
     */
    void addToGridBagLayout(Component constrained, Container parent, GridBagLayout gbl, GridBagConstraints gbc, int x, int y) {
      gbc.gridx = x;
      gbc.gridy = y;
      gbl.setConstraints(constrained, gbc);
      parent.add(constrained);
    }
    
    /**
     * Lays out six rows, with a text label in column 0 and buttons from column 1 on: math,
     * comparison, bit operations, conversions (plus wrap), push by type, and stack operations.
     */
    JPanel createButtonPanel() {
      JPanel buttonPanel = new JPanel();
      GridBagLayout gbl = new GridBagLayout();
      buttonPanel.setLayout(gbl);
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.fill = GridBagConstraints.BOTH;
      addToGridBagLayout(new JLabel("Math:"), buttonPanel, gbl, gbc, 0, 0);
      addToGridBagLayout(new OperationButton(new PrimitiveTools.UnaryPlus()), buttonPanel, gbl, gbc, 1, 0);
      addToGridBagLayout(new OperationButton(new PrimitiveTools.UnaryMinus()), buttonPanel, gbl, gbc, 2, 0);
      addToGridBagLayout(new OperationButton(new PrimitiveTools.Addition()), buttonPanel, gbl, gbc, 3, 0);
      addToGridBagLayout(new OperationButton(new PrimitiveTools.Subtraction()), buttonPanel, gbl, gbc, 4, 0);
      addToGridBagLayout(new OperationButton(new PrimitiveTools.Multiplication()), buttonPanel, gbl, gbc, 5, 0);
      addToGridBagLayout(new OperationButton(new PrimitiveTools.Division()), buttonPanel, gbl, gbc, 6, 0);
      addToGridBagLayout(new OperationButton(new PrimitiveTools.Modulo()), buttonPanel, gbl, gbc, 7, 0);
      addToGridBagLayout(new JLabel("Compare:"), buttonPanel, gbl, gbc, 0, 1);
      addToGridBagLayout(new OperationButton(new PrimitiveTools.Equal()), buttonPanel, gbl, gbc, 1, 1);
      addToGridBagLayout(new OperationButton(new PrimitiveTools.NotEqual()), buttonPanel, gbl, gbc, 2, 1);
      addToGridBagLayout(new OperationButton(new PrimitiveTools.Less()), buttonPanel, gbl, gbc, 3, 1);
      addToGridBagLayout(new OperationButton(new PrimitiveTools.LessOrEqual()), buttonPanel, gbl, gbc, 4, 1);
      addToGridBagLayout(new OperationButton(new PrimitiveTools.Greater()), buttonPanel, gbl, gbc, 5, 1);
      addToGridBagLayout(new OperationButton(new PrimitiveTools.GreaterOrEqual()), buttonPanel, gbl, gbc, 6, 1);
      // Horizontal weight is 2 for the "Bit ops:" label, 1 for the buttons of that row, and 0
      // again for everything placed after it.
      gbc.weightx = 2;
      addToGridBagLayout(new JLabel("Bit ops:"), buttonPanel, gbl, gbc, 0, 2);
      gbc.weightx = 1;
      addToGridBagLayout(new OperationButton(new PrimitiveTools.Not()), buttonPanel, gbl, gbc, 1, 2);
      addToGridBagLayout(new OperationButton(new PrimitiveTools.And()), buttonPanel, gbl, gbc, 2, 2);
      addToGridBagLayout(new OperationButton(new PrimitiveTools.Or()), buttonPanel, gbl, gbc, 3, 2);
      addToGridBagLayout(new OperationButton(new PrimitiveTools.Xor()), buttonPanel, gbl, gbc, 4, 2);
      addToGridBagLayout(new OperationButton(new PrimitiveTools.LeftShift()), buttonPanel, gbl, gbc, 5, 2);
      addToGridBagLayout(new OperationButton(new PrimitiveTools.RightShift()), buttonPanel, gbl, gbc, 6, 2);
      addToGridBagLayout(new OperationButton(new PrimitiveTools.RightShiftZeroFill()), buttonPanel, gbl, gbc, 7, 2);
      addToGridBagLayout(new OperationButton(new PrimitiveTools.Choice()), buttonPanel, gbl, gbc, 8, 2);
      gbc.weightx = 0;
      addToGridBagLayout(new JLabel("Convert to:"), buttonPanel, gbl, gbc, 0, 3);
      addToGridBagLayout(new ConversionButton(byte.class), buttonPanel, gbl, gbc, 1, 3);
      addToGridBagLayout(new ConversionButton(short.class), buttonPanel, gbl, gbc, 2, 3);
      addToGridBagLayout(new ConversionButton(int.class), buttonPanel, gbl, gbc, 3, 3);
      addToGridBagLayout(new ConversionButton(long.class), buttonPanel, gbl, gbc, 4, 3);
      addToGridBagLayout(new ConversionButton(float.class), buttonPanel, gbl, gbc, 5, 3);
      addToGridBagLayout(new ConversionButton(double.class), buttonPanel, gbl, gbc, 6, 3);
      addToGridBagLayout(new ConversionButton(char.class), buttonPanel, gbl, gbc, 7, 3);
      addToGridBagLayout(new StackOpButton(STACK_OP_WRAP), buttonPanel, gbl, gbc, 8, 3);
      addToGridBagLayout(new JLabel("Push:"), buttonPanel, gbl, gbc, 0, 4);
      addToGridBagLayout(new InputButton(byte.class), buttonPanel, gbl, gbc, 1, 4);
      addToGridBagLayout(new InputButton(short.class), buttonPanel, gbl, gbc, 2, 4);
      addToGridBagLayout(new InputButton(int.class), buttonPanel, gbl, gbc, 3, 4);
      addToGridBagLayout(new InputButton(long.class), buttonPanel, gbl, gbc, 4, 4);
      addToGridBagLayout(new InputButton(float.class), buttonPanel, gbl, gbc, 5, 4);
      addToGridBagLayout(new InputButton(double.class), buttonPanel, gbl, gbc, 6, 4);
      addToGridBagLayout(new InputButton(char.class), buttonPanel, gbl, gbc, 7, 4);
      addToGridBagLayout(new InputButton(boolean.class), buttonPanel, gbl, gbc, 8, 4);
      addToGridBagLayout(new JLabel("Stack ops:"), buttonPanel, gbl, gbc, 0, 5);
      addToGridBagLayout(new StackOpButton(STACK_OP_DROP), buttonPanel, gbl, gbc, 1, 5);
      addToGridBagLayout(new StackOpButton(STACK_OP_DUP), buttonPanel, gbl, gbc, 2, 5);
      addToGridBagLayout(new StackOpButton(STACK_OP_SWAP), buttonPanel, gbl, gbc, 3, 5);
      addToGridBagLayout(new StackOpButton(STACK_OP_COPY), buttonPanel, gbl, gbc, 4, 5);
      return buttonPanel;
    }
  }
  
  /**
   * Opens a type frame for a class named by its fully qualified name, with no calling object.
   */
  class ClassOpener extends FlexPanel {
    JButton openButton = new JButton("Open class:");
    JTextField classNameBox = new JTextField(30);
    
    ClassOpener() {
      openButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          String className = classNameBox.getText();
          try {
            // The name is resolved with Class.forName, which also initializes the class; a missing
            // class and a class whose definition fails to load get separate messages.
            Class cls = Class.forName(className);
            new Reflector(cls, null, false).getFrame().show();
          } catch (ClassNotFoundException ex) {
            JOptionPane.showMessageDialog(ClassOpener.this, "The class \"" + className + "\" was not found in the standard Java library or your classpath.", "Uh-oh!", JOptionPane.ERROR_MESSAGE);
          } catch (NoClassDefFoundError ex) {
            JOptionPane.showMessageDialog(ClassOpener.this, "Something went wrong.  Make sure the right class is in the right file.", "Uh-oh!", JOptionPane.ERROR_MESSAGE);
          }
        }
      });
      add(openButton);
      add(classNameBox);
    }
  }
  
  /**
   * Mirrors heldReflector in the control center's top strip; grabReflector calls update after
   * every grab.
   */
  private class HeldDisplay extends FlexPanel {
    HeldDisplay() {
      // The heldDisplay field initializer has already run when the constructor body starts, so
      // update can set it before it is added.
      update();
      add(new JLabel("Held:"));
      add(heldDisplay);
    }
    
    ReflectorDisplay heldDisplay = new ReflectorDisplay(null);
    
    void update() {
      heldDisplay.set(heldReflector);
    }
  }
  
  /**
   * The control center's list of kept reflectors, backed by a mutable model so entries can be
   * added and removed; the same reflector may appear more than once.
   */
  class ReflectorBank extends ReflectorListBox {
    DefaultListModel theModel;
    
    ReflectorBank() {
      theModel = new DefaultListModel();
      theListBox = new JList(theModel);
      // Called only after the custom model and list exist; removeButton, a field initializer, is
      // already built by then, so the overridden selection hook can use it.
      finishInitialization();
      setBorder(FlexPanel.makeADefaultBorder());
      add("North", new JLabel("Reflector bank:", JLabel.CENTER));
      removeButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          int index = theListBox.getSelectedIndex();
          if (index != -1) theModel.remove(index);
        }
      });
      removeButton.setEnabled(false);
      buttonPanel.add(removeButton);
      JButton addHeldButton = new JButton("Add held");
      addHeldButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          if (heldReflector != null) theModel.addElement(heldReflector);
        }
      });
      buttonPanel.add(addHeldButton);
    }
    
    JButton removeButton = new JButton("Remove");
    
    /**
     * Extends the base hook so Remove follows the selection like Open and Grab.
     */
    protected void notifySelectionChanged() {
      super.notifySelectionChanged();
      removeButton.setEnabled(isSomethingSelected());
    }
  }
  
  private static class HelpSection {
    final String title, text;
    HelpSection(String title, String text) {
      this.title = title;
      this.text = text;
    }
  }
  
  /**
   * Built lazily by the first welcome frame and then shared by all later ones.
   */
  private static HelpSection[] helpSections = null;
  
  /**
   * Each section's text comes from a resource file, so a missing file leaves that section's text
   * null.
   */
  private static void initializeHelp() {
    helpSections = new HelpSection[] {
      new HelpSection("Reflection", readTextFile("resources/help/reflection.txt")),
      new HelpSection("What is Mirror?", readTextFile("resources/help/what-is.txt")),
      new HelpSection("Launching Mirror", readTextFile("resources/help/launching.txt")),
      new HelpSection("Getting started", readTextFile("resources/help/started.txt")),
      new HelpSection("How the windows work", readTextFile("resources/help/windows.txt")),
      new HelpSection("The control center", readTextFile("resources/help/control-center.txt")),
      new HelpSection("About",
"This is Mirror version 2005.07.20, written by Sam Example <author@mail.example>.  " +
"Sam Example releases Mirror into the public domain, and it comes with absolutely no " +
"warranty."),
    };
  }
  
  /**
   * Shows a banner and a short note above a left-side tab pane with one tab per help section that
   * has text.
   */
  class WelcomeFrame extends MirrorFrame {
    WelcomeFrame() {
      super("Welcome!");
      setSize(defaultWindowWidth, defaultWindowHeight);
      Container container = getContentPane();
      container.setLayout(new BorderLayout());
      JPanel panel = new JPanel(new BorderLayout());
      container.add(panel, "North");
      JLabel banner = new JLabel("Welcome to Mirror!", JLabel.CENTER);
      if (MIRROR_ICON != null) banner.setIcon(new ImageIcon(MIRROR_ICON));
      banner.setFont(new Font(banner.getFont().getName(), Font.BOLD, 20));
      panel.add(banner, "North");
      JTextArea instructions = new JTextArea("Below is the Mirror documentation.  " +
        "If you have not used Mirror before, you should probably read the first few " +
        "sections.  You can open this window again from the \"Help\" button on the " +
        "control center.");
      instructions.setEditable(false);
      instructions.setLineWrap(true);
      instructions.setWrapStyleWord(true);
      instructions.setBackground(panel.getBackground());
      panel.add(instructions, "Center");
      if (helpSections == null) initializeHelp();
      JTabbedPane helpTP = new JTabbedPane(JTabbedPane.LEFT);
      for(int i = 0; i < helpSections.length; i++) {
        HelpSection helpSection = helpSections[i];
        // Sections whose resource could not be read have null text and get no tab.
        if (helpSection.text != null) {
          JTextArea textArea = new JTextArea(helpSection.text);
          textArea.setEditable(false);
          textArea.setLineWrap(true);
          textArea.setWrapStyleWord(true);
          helpTP.addTab(helpSection.title, new JScrollPane(textArea));
        }
      }
      container.add(helpTP, "Center");
    }
  }
}
