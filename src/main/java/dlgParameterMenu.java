/*
 * Shows the device parameters held in an OptionMenu as a three-column table (hex number, name,
 * current setting) and lets the user edit them, write them to the device, restore defaults or push
 * test values, all through the owner's SSI_Commands. When the owner is an SSI_EvalMain, the
 * constructor loads the menu file named in the settings, fills it from the device, and hands it to
 * ParameterTableModel. ParameteCellEditor writes edits straight into the Parameter objects the
 * model holds, and setValueAt marks them changed. The Apply adapter sends only changed parameters,
 * then refreshes from the device and calls Reset on the menu.
 */
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.IOException;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Implements a "menu" like dialog, with the option to change
 * non volatile parameters of the box.
 */
public class dlgParameterMenu extends JDialog {
  JPanel panel1 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JScrollPane jScrollPane1 = new JScrollPane();
  JTable jTable1 = new JTable();
  JPanel jPanel1 = new JPanel();
  FlowLayout flowLayout1 = new FlowLayout();
  JButton jButtonRefresh = new JButton();
  JCheckBox jCheckPermenent = new JCheckBox();
  JButton jButtonApply = new JButton();
  JButton jButtonSetDefaults = new JButton();
  VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
  JPanel jPanel2 = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  BorderLayout borderLayout3 = new BorderLayout();
  /**
   * The single model shared by the table and by the bulk test handlers, which read its menu
   * directly instead of going through the table.
   */
  ParameterTableModel dataModel = new ParameterTableModel();
  JButton jButtonSetAllToInvalid = new JButton();
  JMenuBar jMenuBar1 = new JMenuBar();
  JButton jButtonSetAllToNonDefault = new JButton();

  /**
   * m_Req_Type picks the read strategy: 0 requests each parameter separately, while any other
   * value makes a single bulk request.
   */
  private void UpdateMenu( SSI_Commands cmds, OptionMenu Menu ) throws Exception{
     if (m_Req_Type == 0) {
       UpdateMenu_one(cmds,Menu);
     } else {
       UpdateMenu_all(cmds,Menu);
     }
  }

  /**
   * Requests each parameter number listed in the menu and stores the returned value. An
   * SSI_MessageException ends the loop and leaves later parameters at their old values. Any other
   * exception only skips that parameter. A null menu throws before any request is made, and the
   * callers log that.
   */
  private void UpdateMenu_one( SSI_Commands cmds, OptionMenu Menu )throws Exception {
    int[] aParameters = Menu.getAllParameterNrs();
    for( int i=0; i<aParameters.length; i++ ) {
      try {
        int value = cmds.SSI_RequestParam( aParameters[i] );
        Menu.setParameter( aParameters[i], value );
      } catch ( SSI_Message.SSI_MessageException  ssiex ) {
        Trace.out.println( 0, ssiex.getMessage() );
        return;
      } catch (Exception ex){
        Trace.out.println( 0, ex.getMessage() );
      }
    }
  }

  /**
   * Fetches every parameter in one request and lets the menu parse the raw bytes. A null reply
   * leaves the menu untouched. A parse failure is logged, not thrown, so the dialog still opens
   * with whatever the menu held.
   */
  private void UpdateMenu_all( SSI_Commands cmds, OptionMenu Menu )throws Exception {

    byte[] ba = cmds.SSI_RequestAllParameters();
    if (ba != null) {
      try {
        Menu.parseRawMenuData( ba );
      } catch ( Exception paEx) {
        Trace.out.println( 0, paEx.getMessage() );
      }
    }
  }


  /**
   * Stays 0, meaning per-parameter requests, unless the owner's "Option_Get_Parameter_Type"
   * setting supplies another value.
   */
  int m_Req_Type = 0;
  public dlgParameterMenu(Frame owner, String title, boolean modal) {
    super(owner, title, modal);
    try {
      setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      OptionMenu Menu = null;
      // Only an SSI_EvalMain owner provides settings and a command channel. Any other owner, such
      // as the blank Frame from the no-argument constructor, gets an empty table and an unchecked
      // Permanent box.
      if (owner instanceof SSI_EvalMain) {
        try {
          // The file name from the settings is looked up in the "menu" folder under the working
          // directory.
          String file = "./menu/" +((SSI_EvalMain)owner).settings.getStringSetting("Parameter_Menu_File_Name");
          m_Req_Type = ((SSI_EvalMain) owner).settings.getIntSetting("Option_Get_Parameter_Type");
          // If reading the settings or the file fails, Menu stays null. The model then reports
          // zero rows, and the failure inside UpdateMenu is only logged.
          Menu = new OptionMenu(file);
        } catch (IOException ex) {
          Trace.out.println( 0, ex.getMessage() );
        } catch ( Exception ex) {
          Trace.out.println( ex.getMessage() );
        }
        try {
          UpdateMenu(((SSI_EvalMain) owner).m_Cmds, Menu);
        } catch (Exception ex1) {
          Trace.out.println( 0, ex1.getMessage() );
        }
        dataModel.setMenuData(Menu);
        // With a device present, Apply passes isPermanent as true unless the user clears this box.
        jCheckPermenent.setSelected(true);
      }

      jbInit();
      jTable1.setCellEditor(new ParameteCellEditor());
      // JTable builds its columns from the model here, so the per-column renderers and editor
      // below must be set after this call.
      jTable1.setModel(dataModel);
      TableColumn column = null;
      column = jTable1.getColumnModel().getColumn(0);
      column.setCellRenderer(new ParameterTableRenderer(false));
      column = jTable1.getColumnModel().getColumn(1);
      column.setCellRenderer(new ParameterTableRenderer(false));
      column = jTable1.getColumnModel().getColumn(2);
      column.setCellRenderer(new ParameterTableRenderer(false));
      // Only the Value column carries the parameter editor, which matches the model's rule that
      // only column 2 is editable.
      column.setCellEditor(new ParameteCellEditor());
      jTable1.setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
      jTable1.setColumnSelectionAllowed( false );
      jTable1.setRowSelectionAllowed( true );
      // make the first column a bit less wide
      TableColumn col = jTable1.getColumnModel().getColumn(0);
      // Equal minimum, maximum and preferred widths pin the number column at 75 pixels when the
      // dialog is resized.
      col.setMinWidth( 75 );
      col.setMaxWidth( 75 );
      col.setPreferredWidth( 75 );
      pack();
    } catch (Exception ex) {
      Trace.out.println( 0, ex.getMessage() );
    }
  }


  /**
   * Passes a fresh Frame that is not an SSI_EvalMain, so no device loading happens and a
   * non-modal, empty table is shown.
   */
  public dlgParameterMenu() {
    this(new Frame(), "dlgParameterMenu", false);
  }

// custom render class for jTable1
class ParameterTableRenderer extends JLabel implements TableCellRenderer{


  /**
   * All three columns use the unbordered form. The fixed-width font lines up the hex parameter
   * numbers.
   */
  public ParameterTableRenderer(boolean isBordered) {
      if (isBordered) {
        setBorder(BorderFactory.createLineBorder(Color.black));
      }
      setOpaque(true);
      setFont( new Font( "Courier New", Font.PLAIN, 12 ) );
      super.setForeground( Color.BLACK );
  }

    /**
     * One label is reused for every cell. Its colours follow the selection state. Its text is the
     * name of whichever of the four parameter classes the value exactly is, or else the number or
     * string itself.
     */
    public Component getTableCellRendererComponent(
                            JTable table, Object value,
                            boolean isSelected, boolean hasFocus,
                            int row, int column) {

        if (isSelected) {
            super.setBackground(table.getSelectionBackground());
            super.setForeground(table.getSelectionForeground());
        } else {
            super.setBackground(table.getBackground());
            super.setForeground(table.getForeground());
        }
        if (value != null) {
          if (value.getClass() == OptionMenu.ValueParameter.class ) {
            OptionMenu.ValueParameter vp = (OptionMenu.ValueParameter)value;
            setText( vp.m_Name );
          } else {
            if (value.getClass() == OptionMenu.OptionParameter.class ) {
              OptionMenu.OptionParameter op = (OptionMenu.OptionParameter)value;
              setText( op.m_Name );
            } else {
              if (value.getClass() == OptionMenu.Option.class) {
                OptionMenu.Option o = (OptionMenu.Option) value;
                setText( o.m_Name );
              } else {
                if (value.getClass() == OptionMenu.Parameter.class) {
                  OptionMenu.Parameter p = (OptionMenu.Parameter) value;
                  setText( p.m_Name );
                } else {
                  if (value.getClass() == Integer.class){
                    // Only the low 16 bits are shown, so -1 (0xFFFFFFFF) renders as 65535.
                    Integer i = ((Integer)value).intValue() & 0x0000FFFF;
                    setText( i.toString() );
                  } else {
                    if (value.getClass() == String.class){
                      setText( (String)value );
                    }
                  }
                }
              }
            }
          }
        }
        return this;
    }
}

class ParameterTableModel extends AbstractTableModel {


  final static boolean DEBUG = true;
  final String[] m_columnNanes = {"Prameter#","Parameter name","Value"};
  private OptionMenu m_Menu = null;

  void setMenuData( OptionMenu aMenu )
  {
    m_Menu = aMenu;
  }


  public int getRowCount() {
    // Without a menu, from the no-argument constructor or a menu file that failed to load, the
    // table is empty.
    return m_Menu == null ? 0 : m_Menu.size();
  }

  public int getColumnCount() {
    return 3;
  }

  /**
   * Any column past the three named ones falls back to "C " plus its index, e.g. "C 3".
   */
  public String getColumnName( int column ) {
    if( column < m_columnNanes.length )
      return m_columnNanes[ column ];
    return "C "+column;
  }

  /**
   * Column 0 returns the parameter number formatted as text. Column 1 returns the Parameter object
   * itself, for the renderer and editor. Column 2 returns its current setting. A null result is
   * replaced by "parameter not supported", so this method never returns null for columns 0 to 2.
   */
  public Object getValueAt( int rowIndex, int columnIndex )
  {
    Object ret=null;
    switch( columnIndex ){
      case 0:
       {
         Object o = m_Menu.get( rowIndex );
         OptionMenu.Parameter p = (OptionMenu.Parameter)o;
         // Formats the number as four uppercase hex digits, e.g. 26 becomes "0x001A".
         ret = String.format("0x%04X",p.m_Value);
       }
       break;
      case 1:
       ret = m_Menu.get( rowIndex );
       break;
      case 2:
      {
        Object o = m_Menu.get( rowIndex );
        // Only the exact OptionParameter and ValueParameter classes yield a setting. Any other
        // Parameter kind ends up showing the "parameter not supported" text.
        if (o.getClass() == OptionMenu.OptionParameter.class ){
          OptionMenu.OptionParameter op = (OptionMenu.OptionParameter)o;
          ret = op.getSetting();
        } else {
          if (o.getClass() == OptionMenu.ValueParameter.class ){
            OptionMenu.ValueParameter vp = (OptionMenu.ValueParameter)o;
            ret = vp.getSetting();
          }
        }
      }
       break;
      default:
        throw new IndexOutOfBoundsException( (new Integer(columnIndex)).toString() );
    }
    if (ret == null)
      ret = new String( "parameter not supported" );
    return ret;
  }

  public boolean isCellEditable( int row, int col )
  {
    // getValueAt never returns null for column 2, so every Value cell counts as editable here. The
    // editor itself declines rows whose setting is null.
    return ((col == 2 ) && (getValueAt( row, col ) != null));

  }

 /**
  * Expects the Parameter object returned by the editor. It marks that object changed so the Apply
  * handlers pick it up, then stores it in the row. For any other column the cell is only
  * repainted.
  */
 public void setValueAt( Object value, int row, int col )
 {
   if (col == 2) {
     ((OptionMenu.Parameter)value).setChanged (true);
     m_Menu.set( row, value );
   }
   fireTableCellUpdated( row, col );
 }
}


  /**
   * Edits the Value column with a text field for value parameters or a combo box of option names
   * for option parameters. Each action event writes the entry straight into the Parameter being
   * edited, and getCellEditorValue returns that same object.
   */
  public class ParameteCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener, FocusListener
  {
     JTextField EditValue;
     JComboBox  EditOption;
     /**
      * The Parameter being edited. It is null whenever no editor component was offered, and
      * actionPerformed then ignores events.
      */
     OptionMenu.Parameter m_currentValue = null;
     protected static final String EDIT_VALUE = "edit value";
     protected static final String EDIT_OPTION = "edit option";
     /**
      * The editor listens to its own components, both for action events tagged with the EDIT_
      * commands and for focus events, which it ignores.
      */
     ParameteCellEditor(){
        EditValue = new JTextField();
        EditValue.addFocusListener( this );
        EditValue.setActionCommand(EDIT_VALUE);
        EditValue.addActionListener(this);
        EditOption = new JComboBox();
        EditOption.addFocusListener( this );
        EditOption.setActionCommand(EDIT_OPTION);
        EditOption.addActionListener(this);
     }


     /**
      * Offers a component only for the Value column of a selected row whose setting is not null.
      * In every other case it returns null.
      */
     public Component getTableCellEditorComponent(   JTable table, Object value,   boolean isSelected, int row,   int column)
     {
        Component C=null;
        m_currentValue = null;
        // Columns can be reordered in the view, so the model index decides whether this is the
        // Value column.
        int modelColumn = jTable1.getColumnModel().getColumn(column).getModelIndex();
        if (modelColumn == 2 && isSelected){
          Object ob = table.getModel().getValueAt( row, 1 );
          if (ob == null || ((OptionMenu.Parameter)ob).getSetting() == null )
              // if value is null, something is wrong, can not be edited.
              return C;

          if (ob instanceof OptionMenu.ValueParameter) {
            OptionMenu.ValueParameter ov = (OptionMenu.ValueParameter) ob;
            EditValue.setText(((OptionMenu.ValueParameter) ob).getSetting().
                              toString());
            C = EditValue;
            m_currentValue = ov;

          }
          else {
            if (ob instanceof OptionMenu.OptionParameter) {
              OptionMenu.OptionParameter op = (OptionMenu.OptionParameter) table.
                  getModel().getValueAt(row, 1);
              // This identity check requires the cell value to be the very object that getSetting
              // returns for this row.
              if (op.getSetting() == value) {
                EditOption.removeAllItems();
                EditOption.setEnabled(true);
                OptionMenu.Option setting;
                int i = 0;
                setting = (OptionMenu.Option) op.getSetting();
                if (setting != null) {
                  // Items are added in option order, so combo index i maps to m_Option[i], which
                  // actionPerformed relies on. The current setting is selected by numeric value:
                  // with option values 0, 1 and 2 and a setting of 1, index 1 is selected.
                  for (i = 0; i < op.m_Option.length; i++) {
                    EditOption.addItem(op.m_Option[i].m_Name);
                    if (setting.m_Value.intValue() == op.m_Option[i].m_Value.intValue()) {
                      EditOption.setSelectedIndex(i);
                    }
                  }
                  C = EditOption;
                  // m_currentValue is assigned only after the combo is filled. Action events fired
                  // while items are removed, added and selected therefore arrive with it null and
                  // cannot overwrite the setting.
                  m_currentValue = op;
                  EditOption.updateUI();
                }
              }
            }
          }
        }
        return C;
     }

    // This method is called when editing is completed.
    // It must return the new value to be stored in the cell.
    public Object getCellEditorValue() {
      String s = String.format("%s, %s", m_currentValue.m_Name,m_currentValue.getSetting().toString() );
      // Returns the Parameter itself, already updated by actionPerformed. setValueAt then stores
      // it and flags it as changed.
      return m_currentValue;
    }

    //  action to pass the combo or TextField entry to the edited parameter.
    public void actionPerformed(ActionEvent e) {
      Object S = e.getSource();
      String strSetting;
      // Events from clearing or refilling the combo arrive before a parameter is assigned and are
      // dropped here.
      if ( m_currentValue == null ) {
        return;
      }

      if (EDIT_VALUE.equals(e.getActionCommand() )) {
        if (m_currentValue instanceof OptionMenu.ValueParameter &&
            S instanceof JTextField) {

          strSetting = ( (JTextField) S).getText();
          try {
            // Text that is not a decimal integer is ignored and the old setting stays: "12" stores
            // 12, while "0x0C" changes nothing.
            m_currentValue.setSetting(Integer.parseInt(strSetting));
          }
          catch (Exception ex) {
          }
        }
      }
      else {
        if (EDIT_OPTION.equals(e.getActionCommand()) &&
            m_currentValue instanceof OptionMenu.OptionParameter &&
            S instanceof JComboBox) {
          int i = ( (JComboBox) S).getSelectedIndex();
          OptionMenu.OptionParameter op = (OptionMenu.OptionParameter)
                                          m_currentValue;
          // -1 means nothing is selected. Indexes beyond the option array are ignored as well.
          if (op != null && i != -1 && i < op.m_Option.length){
            m_currentValue.setSetting(op.m_Option[i]);
          }
        }
      }
    }

    /**
     * Focus changes neither commit nor cancel an edit.
     */
    public void focusGained(FocusEvent e) {
    }

    public void focusLost(FocusEvent e) {

    }

  }//  end class ParameteCellEditor

// init visual components
private void jbInit() {
    jPanel1.setBorder(null);
    jPanel1.setPreferredSize(new Dimension(640, 36));
    jPanel1.setLayout(flowLayout1);
    jScrollPane1.setBorder(BorderFactory.createLineBorder(Color.black));
    jButtonRefresh.setToolTipText("");
    jButtonRefresh.setText("Refresh");
    jButtonRefresh.addActionListener(new
                                     dlgParameterMenu_jButtonRefresh_actionAdapter(this));
    jCheckPermenent.setText("Permanent");
    jButtonApply.setText("Apply");
    jButtonApply.addActionListener(new
                                   dlgParameterMenu_jButtonApply_actionAdapter(this));
    jButtonSetDefaults.setText("Set Default value's");
    jButtonSetDefaults.addActionListener(new
        dlgParameterMenu_jButtonSetDefaults_actionAdapter(this));
    getContentPane().setLayout(borderLayout3);
    jPanel2.setLayout(borderLayout2);
    panel1.setPreferredSize(new Dimension(640, 400));
    jPanel2.setBorder(null);
    jButtonSetAllToInvalid.setText("All invalid");
    jButtonSetAllToInvalid.addActionListener(new
        dlgParameterMenu_jButtonSetAllToInvalid_actionAdapter(this));
    jButtonSetAllToNonDefault.setToolTipText("");
    jButtonSetAllToNonDefault.setText("All non default");
    jButtonSetAllToNonDefault.addActionListener(new dlgParameterMenu_jButtonSetAllToNonDefault_actionAdapter(this));
    jPanel1.add(jButtonSetAllToNonDefault);
    jPanel1.add(jButtonSetAllToInvalid);
    jPanel1.add(jButtonRefresh);
    jPanel1.add(jButtonSetDefaults);
    jPanel1.add(jButtonApply);
    jPanel1.add(jCheckPermenent);
    panel1.setLayout(borderLayout1);
    panel1.setBorder(null);
    jPanel2.add(panel1, BorderLayout.CENTER);
    panel1.add(jScrollPane1, BorderLayout.CENTER);
    // Placing the table in the scroll pane's viewport also puts its column header above the rows.
    jScrollPane1.getViewport().add(jTable1);
    jPanel2.add(jPanel1, BorderLayout.SOUTH);
    // A component has only one parent, so this add moves the button row out of jPanel2 to the
    // bottom of the dialog itself.
    getContentPane().add(jPanel1, BorderLayout.SOUTH);
    getContentPane().add(jPanel2, BorderLayout.CENTER);
    // Typing in a selected cell moves keyboard focus into the editor component.
    jTable1.setSurrendersFocusOnKeystroke(true);
  }


  /**
   * Re-reads every parameter using the configured request type, calls Reset on the menu and tells
   * the table that all rows changed. With an owner that is not an SSI_EvalMain it does nothing.
   * Errors from UpdateMenu reach the caller.
   */
  public void jButtonRefresh_actionPerformed(ActionEvent e) throws Exception {
    Window owner = this.getOwner();

    if (owner instanceof SSI_EvalMain) {
      ParameterTableModel model = (ParameterTableModel) jTable1.getModel();
      // update the menu from all the parameters
      UpdateMenu( ( (SSI_EvalMain) owner).m_Cmds,model.m_Menu );
      model.m_Menu.Reset();
      model.fireTableDataChanged();
    }
  }


  //-------------------------------------------------------------------------------
  // set all the items that are marked as 'changed' and set their value
  // disable both apply and permanent checkbox during setting
  //-------------------------------------------------------------------------------
  public void jButtonApply_actionPerformed(ActionEvent e)  throws Exception {

    // Writes the changed parameters one at a time, reading each back and storing the device's
    // value in the menu so the table shows what was actually set.
    Integer param_setting = -1;
    Integer param_number = -1;
    Window owner = this.getOwner();
    // Apply and Permanent are disabled while writing, and the finally block re-enables them even
    // on failure.
    jCheckPermenent.setEnabled(false);
    jButtonApply.setEnabled(false);
    try {

      boolean isPermanent = jCheckPermenent.isSelected();
      if (owner instanceof SSI_EvalMain) {
        ParameterTableModel model = (ParameterTableModel) jTable1.getModel();
        int i = 0;
        OptionMenu.Parameter p = null;

        for (i = 0; i < model.m_Menu.size(); i++) {
          p = (OptionMenu.Parameter) model.m_Menu.get(i);
          if (p.hasChaged() && p != null) {
            if (p instanceof OptionMenu.ValueParameter) {
              param_number = p.getValue();
              param_setting = (Integer) p.getSetting();
            }
            else {
              if (p instanceof OptionMenu.OptionParameter) {
                param_number = p.getValue();
                OptionMenu.Option param_option = (OptionMenu.Option) p.
                    getSetting();
                if (param_option != null) {
                  param_setting = param_option.m_Value;
                }
              }
            }
            // -1 in either value means no usable number or setting was found, so the parameter is
            // skipped.
            if (param_setting.intValue() == -1 || param_number.intValue() == -1)
              continue;
            try {
                ( (SSI_EvalMain) owner).m_Cmds.
                    SSI_SetParameter( param_number.intValue(), param_setting.intValue(), 0, isPermanent);
            }finally{
              // The read-back runs even if the write threw, so the menu follows the device in both
              // cases. A mismatch is logged with the number, the wanted value and the value read,
              // all in hex.
              int param_result = ( (SSI_EvalMain) owner).m_Cmds.SSI_RequestParam(
                param_number);
              if (param_result != param_setting.intValue())
                Trace.out.println(0,String.format(
                    "Parameter 0x%04x not set to 0x%04x ( 0x%04x )!!!",
                    param_number,
                    param_setting, param_result));
              model.m_Menu.setParameter(param_number, param_result);
              repaint();
            }
          }
        }
        model.m_Menu.Reset();
      }
    }
    catch (Exception ex) {
      throw new Exception(ex);
    }
    finally {
      jCheckPermenent.setEnabled(true);
      jButtonApply.setEnabled(true);
    }
  }

    /**
     * Collects all changed parameters into one ParameterBLock and sends them in a single call,
     * then runs Refresh to re-read the device. A failure of the send or the refresh is logged and
     * does not stop Reset.
     */
    public void jButtonApply_actionPerformed_2(ActionEvent e) throws Exception {

      Integer param_setting = -1;
      Integer param_number = -1;
      Window owner = this.getOwner();
      jCheckPermenent.setEnabled(false);
      jButtonApply.setEnabled(false);
      SSI_Commands.ParameterBLock pb = new SSI_Commands.ParameterBLock();
      try {

        boolean isPermanent = jCheckPermenent.isSelected();
        if (owner instanceof SSI_EvalMain) {
          ParameterTableModel model = (ParameterTableModel) jTable1.getModel();
          int i = 0;
          OptionMenu.Parameter p = null;

          for (i = 0; i < model.m_Menu.size(); i++) {
            p = (OptionMenu.Parameter) model.m_Menu.get(i);
            if (p.hasChaged() && p != null) {
              if (p instanceof OptionMenu.ValueParameter) {
                param_number = p.getValue();
                param_setting = (Integer) p.getSetting();
              }
              else {
                if (p instanceof OptionMenu.OptionParameter) {
                  param_number = p.getValue();
                  OptionMenu.Option param_option = (OptionMenu.Option) p.
                      getSetting();
                  if (param_option != null) {
                    param_setting = param_option.m_Value;
                  }
                }
              }
              if (param_setting.intValue() == -1 || param_number.intValue() == -1)
                continue;
              try {
                pb.Add(param_number, param_setting);
              } catch (Throwable e1) {
                throw e1;
              }
            }
          }
          try{
            ((SSI_EvalMain) owner).m_Cmds.SSI_SetParameter(pb, 0, isPermanent);
           jButtonRefresh_actionPerformed(null);
          } catch (Exception ex) {
              Trace.out.print(1, "jButtonApply_actionPerformed_2 "+ ex.getMessage());
          }
          // Reset runs after the write attempt whether it succeeded or was only logged.
          model.m_Menu.Reset();
        }
      }
      catch (Exception ex) {
        throw new Exception(ex);
      }
      finally {
        jCheckPermenent.setEnabled(true);
        jButtonApply.setEnabled(true);
      }


  }

  /**
   * Asks the device to restore its default values. Refresh runs in the finally block even when
   * that request fails, and errors from the refresh are discarded.
   */
  public void jButtonSetDefaults_actionPerformed(ActionEvent e) {
    Window owner = this.getOwner();
    if (owner instanceof SSI_EvalMain) {
      try {
        ( (SSI_EvalMain) owner).m_Cmds.SSI_ParamDefaults();
      }
      catch (Exception ex) {
        Trace.out.println(0, ex.getMessage());
      }
      finally {
        try {
          jButtonRefresh_actionPerformed(null);
        }
        catch (Exception ex1) {}
      }
    }
  }


  //---------------------------------------------------------------------
  // sets each value parameter above its maximum and each option
  // parameter to its last option
  //----------------------------------------------------------------------
  public void jButtonSetAllToInvalid_actionPerformed(ActionEvent e) {

    OptionMenu menu = dataModel.m_Menu;
    Object p;
    int param_number;
    int param_setting;
    OptionMenu.ValueParameter vp;
    OptionMenu.OptionParameter op;
    String param_name;
    int i;

    for( i = 0; i < menu.size(); i++) {
      p = dataModel.getValueAt(i, 1);
      param_number = ( ( (OptionMenu.Parameter) p).getValue()).intValue();
      param_name = ( (OptionMenu.Parameter) p).m_Name;

      // Parameter numbers in this list, and entries whose name contains "Unknown parameter", are
      // never written.
      if (param_number == 156 || param_number == 158 || param_number == 155 ||
          param_number == 157 || param_number == 110 || param_number == 239 || param_number == 159 || param_name.contains("Unknown parameter"))
        continue;

      if (p instanceof OptionMenu.ValueParameter) {
        vp = (OptionMenu.ValueParameter) p;
        // Only value parameters with a maximum below 0x00F5 are written. The value sent is the
        // maximum plus 10, so a maximum of 100 sends 110. Like every write in this handler, it is
        // not permanent.
        if (vp.m_Max < 0x00F5) {
          param_number = vp.m_Value.intValue();
          param_setting = vp.m_Max + 10;
          try {
            ( (SSI_EvalMain) this.getOwner()).m_Cmds.SSI_SetParameter(
                param_number, param_setting, 0, false);
          }
          catch (Exception ex) {
            Trace.out.println(0, ex.getMessage());
          }
        }
      }
      else {
        if (p instanceof OptionMenu.OptionParameter) {
          op = (OptionMenu.OptionParameter) p;
          param_number = op.m_Value.intValue();
          param_setting = op.m_Option[op.m_Option.length - 1].m_Value.intValue();

          try {
            ( (SSI_EvalMain) this.getOwner()).m_Cmds.SSI_SetParameter(
                param_number, param_setting, 0, false);
          }
          catch (Exception ex) {
            Trace.out.println(0, ex.getMessage());
          }
        }
      }
      // Wakes any threads waiting on the owner after each row. notifyAll requires holding the
      // owner's monitor, hence the synchronized block.
      Object owner = (this.getOwner());
      synchronized (owner) {
        this.getOwner().notifyAll();
      }
    }
  }
//----------------------------------------------------------------------------------------

  public void jButtonSetAllToNonDefault_actionPerformed(ActionEvent e) {

    // Writes a value that differs from each current setting, non-permanently, skipping the same
    // parameter numbers and unknown names as the invalid-value handler.
    OptionMenu menu = dataModel.m_Menu;
    Object p;
    int param_number;
    int param_setting;
    OptionMenu.ValueParameter vp;
    OptionMenu.OptionParameter op;
    String param_name;
    int i;
    for( i=0; i<menu.size(); i++ )
    {
      p = dataModel.getValueAt( i, 1 );
      param_number = ((OptionMenu.Parameter)p).getValue().intValue();
      param_name = ((OptionMenu.Parameter)p).m_Name;

      if (param_number == 156 || param_number == 158 || param_number == 155
          || param_number == 157 || param_number == 110 || param_number == 239 || param_number == 159 || param_name.contains("Unknown parameter"))
        continue;
      
      if (p instanceof OptionMenu.ValueParameter)
      {
        vp = (OptionMenu.ValueParameter) p;
        param_number = vp.m_Value.intValue();
        // A value parameter gets its current setting plus 2, so 5 sends 7.
        param_setting = vp.getSetting() + 2;
        try {
          ( (SSI_EvalMain) this.getOwner()).m_Cmds.SSI_SetParameter(
              param_number, param_setting, 0, false);
        }
        catch (Exception ex) {
          Trace.out.println(0, ex.getMessage());
        }  
      }
      else
      {
        if( p instanceof OptionMenu.OptionParameter )
        { 
          op = (OptionMenu.OptionParameter)p;
          param_number = op.m_Value.intValue();
          int option_idx = op.getIndexOfOption( op.getSetting() );
          // A current index of 0 sends option 1, and any other index sends option 0. For example,
          // a setting at index 2 sends option 0.
          if (option_idx == 0)
            option_idx = 1;
          else
            option_idx = 0;
          param_setting = op.m_Option[option_idx].m_Value.intValue();
          try {
            ((SSI_EvalMain) this.getOwner()).m_Cmds.SSI_SetParameter(
                param_number, param_setting, 0, false);
          } catch (Exception ex) {
            Trace.out.println(0, ex.getMessage());
          }
        }
      }
    }
  }
}
