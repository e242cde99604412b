/*
 * Lets the user pick one reference number from a two-level tree and returns it when the dialog
 * closes; each top-level variant node carries a picture, and each leaf under it carries a
 * reference. The constructor scales the pictures, builds the tree through createNodes, and
 * installs the renderer, listeners and buttons; the icons must exist before createNodes runs,
 * because each VarianteInfo keeps the icon it is given. Selecting a leaf stores its number in
 * nuevaReferencia and shows the parent's picture. OK keeps that choice, while Cancel or closing
 * the window restores the number passed in. showDialog blocks, because the dialog is modal, and
 * then returns nuevaReferencia.
 */
package calrotor;

import ASuite.Colors;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class DialogReferences extends JDialog {

	private static final long serialVersionUID = 1520058959069400763L;

	/**
	 * Logs through the shared "ASuite" logger rather than one named after this class.
	 */
	private static final Logger LOGGER = Logger.getLogger("ASuite");
	
	/**
	 * Number passed to the constructor; Cancel and window closing copy it back into
	 * nuevaReferencia.
	 */
	private int referencia;
	/**
	 * Current choice, which showDialog and getReferencia return; it starts equal to referencia, so
	 * closing without picking a leaf returns the number given.
	 */
	private int nuevaReferencia;
	/**
	 * Hidden label placed in the north area, used only as a target for requestFocus in showDialog.
	 */
	private JLabel lblDummy;
	private JLabel lblImagen;
	/**
	 * Variant pictures scaled to 225x200; createNodes stores each one in a VarianteInfo, and the
	 * listeners show it in lblImagen.
	 */
	private ImageIcon imageBasic, imageBasicSat;
	private ImageIcon imagePro, imageProSat;
	private ImageIcon imageExpand;
	/**
	 * Stays disabled until the renderer paints a selected leaf.
	 */
	private JButton button_ok;
	private JTree tree;

	// Constructor
    public DialogReferences(JFrame parent, int variante, ResourceBundle resourceLang) {
		
        super(parent);
        
        getContentPane().setBackground(Colors.BACKGROUND_DEFAULT);
        setResizable(false);
        setTitle(resourceLang.getString("txt_select_ref"));
        setIconImage(Toolkit.getDefaultToolkit().getImage(CalroTor.class.getResource("/resources/images/calrotor_20.png")));
        
        // Both fields start from the caller's value so that Cancel has something to restore.
        referencia = variante;
        nuevaReferencia = variante;
        
        // Modificar icono el nodo expandido
	    UIManager.put("Tree.collapsedIcon", new ImageIcon(CalroTor.class.getResource("/resources/images/ic_expand_more_gray_36dp.png")));
	    // The same arrow picture is used for both states, so only the look-and-feel's drawing of
	    // the handle shows whether a node is open.
	    UIManager.put("Tree.expandedIcon", new ImageIcon(CalroTor.class.getResource("/resources/images/ic_expand_more_gray_36dp.png")));
	    
	    // Modificar borde de la selección
        UIManager.put("Tree.selectionBorderColor", 3);
        
        // Modificar fondo de la selección
        UIManager.put("Tree.selectionBackground", 3);

        // Modificar líneas gráficas las de los nodos
        UIManager.put("Tree.paintLines", false);
        
        // Establecer altura de la línea del nodo
        UIManager.put("Tree.rowHeight", 30);		
    
        // Obtener imágenes
		BufferedImage img_Basic = null;
		BufferedImage img_BasicSat = null;
		BufferedImage img_Pro = null;
		BufferedImage img_ProSat = null;
		BufferedImage img_Expand = null;
		
		try {
			img_Basic = ImageIO.read(getClass().getResource("/resources/images/calrotor_5321xx.png"));
			img_BasicSat = ImageIO.read(getClass().getResource("/resources/images/calrotor_5321xx.png"));
			img_Pro = ImageIO.read(getClass().getResource("/resources/images/calrotor_5321xx.png"));
			img_ProSat = ImageIO.read(getClass().getResource("/resources/images/calrotor_5321xx.png"));
			img_Expand = ImageIO.read(getClass().getResource("/resources/images/ic_navigate_before_black_36dp.png"));

		} catch (IOException e) {

			if(LOGGER.isLoggable(Level.SEVERE )) LOGGER.severe("IOException: " + e.getMessage());
		}

		// Scaled smoothly to 225x200 so that every variant picture fills the preview label at the
		// same size.
		imageBasic = new ImageIcon(img_Basic.getScaledInstance(225, 200, Image.SCALE_SMOOTH));
		imageBasicSat = new ImageIcon(img_BasicSat.getScaledInstance(225, 200, Image.SCALE_SMOOTH));
		imagePro = new ImageIcon(img_Pro.getScaledInstance(225, 200, Image.SCALE_SMOOTH));
		imageProSat = new ImageIcon(img_ProSat.getScaledInstance(225, 200, Image.SCALE_SMOOTH));
		imageExpand = new ImageIcon(img_Expand.getScaledInstance(18, 18, Image.SCALE_SMOOTH));

		
		// Generar vista dentro de JDialog
    	// ===============================

		this.getContentPane().setLayout(new BorderLayout(0,10));

        // Panel de control del Form a nivel de teclado
		{
			lblDummy = new JLabel("");
			lblDummy.setVisible(false);
			getContentPane().add(lblDummy,BorderLayout.NORTH);
		}
		
        // Imagen selección de nodo
        ImageIcon iconLeaf = new ImageIcon(img_Basic.getScaledInstance(20, 14, Image.SCALE_SMOOTH));
        
        // Eliminar los iconos de los nodos
        UIManager.put("Tree.closedIcon", new ImageIcon());
        UIManager.put("Tree.openIcon", new ImageIcon());
        UIManager.put("Tree.leafIcon", new ImageIcon());

        // Sits in the east area and lays the tree panel and the picture panel side by side along
        // the X axis.
        JPanel panel = new JPanel();
        panel.setOpaque(false);
		panel.setBorder(new EmptyBorder(10, 20, 10, 10));
        this.getContentPane().add(panel,BorderLayout.EAST);
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

        JPanel panel_select = new JPanel();
        panel.add(panel_select);
        panel_select.setOpaque(false);
        panel_select.setPreferredSize(new Dimension(250, 10));
        panel_select.setLayout(new BorderLayout(0, 0));

        // Creación del tree sobre el panel
        tree = new JTree();
        tree.setMaximumSize(new Dimension(90, 64));
        tree.setAlignmentY(0.0f);
        tree.setOpaque(false);
        tree.setBorder(new EmptyBorder(20, 10, 10, 10));
        tree.setShowsRootHandles(true);
        // The root is hidden, and root handles are kept so that the variant nodes still show
        // expand handles.
        tree.setRootVisible(false);
        tree.setFont(new Font("Tahoma", Font.PLAIN, 14));
        
        JScrollPane scrollPane = new JScrollPane(tree);
        scrollPane.setPreferredSize(new Dimension(102, 350));
        scrollPane.setBorder(null);
        scrollPane.getViewport().setBackground(Colors.BACKGROUND_DEFAULT);
        panel_select.add(scrollPane);

        // The root text is never shown, because the root is hidden.
        DefaultMutableTreeNode top = new DefaultMutableTreeNode("Asuite");
        createNodes(top);
        tree.setModel(new DefaultTreeModel(top));

        // Fija el borde para TODOS los nodos y cambia los colores según tipo de nodo y selección
        tree.setCellRenderer(new DefaultTreeCellRenderer() {
            // One border instance is shared by every cell that this renderer paints.
            private Border border = BorderFactory.createEmptyBorder(10, 10, 10, 10);

            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row,
                    boolean hasFocus) {

                // DefaultTreeCellRenderer returns itself, so one label is reused for all cells;
                // each branch below therefore sets both the colour and opacity, or values from the
                // previous cell would carry over.
                JLabel label = (JLabel) super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
                label.setBorder(border);

                // Leaves, which are references, are painted orange, and variant nodes are painted
                // black.
                if (leaf){
                	
                	label.setForeground(Colors.ORANGE_DEFAULT);
                	
                }else{
                	
                	label.setForeground(Color.BLACK);
                }
             
                // Nothing ever turns OK off again once a selected leaf has been painted, so after
                // the first leaf selection it stays enabled.
                if (leaf && sel) {

                	label.setBackground(Colors.DIALOG_REF_PRESSED);
                	label.setOpaque(true);
                    // Habilita el botón OK pues se ha escogido un nodo
                    button_ok.setEnabled(true);
                    
                }else{
                	// Setting opacity here as well keeps the default background for every
                	// non-selected cell, despite the label being reused.
                	label.setBackground(Colors.BACKGROUND_DEFAULT);
                	label.setOpaque(true);
                }

                return (label);
            }
        });

    	// Eliminar las líneas gráficas de unión entre los nodos de los tree
        tree.putClientProperty("JTree.lineStyle", "None");
        
        /* Listener que se lanza antes de expandir un nodo */
        TreeWillExpandListener treeWillExpandListener = new TreeWillExpandListener()
        {
          // Collapsing is never vetoed or acted on.
          public void treeWillCollapse(TreeExpansionEvent treeExpansionEvent)
              throws ExpandVetoException
          {
          }
          // Before a variant node opens, its picture is shown, so expanding a variant previews it
          // even before a leaf is chosen.
          public void treeWillExpand(TreeExpansionEvent treeExpansionEvent)
              throws ExpandVetoException
          {
        	  
            TreePath path = treeExpansionEvent.getPath();
            // este es el nodo del tree que se va a expandir
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
            
            // Recoger el objeto guardado en el UserObject del nodo
            Object nodeInfo = node.getUserObject();

            // Si no está en el nivel más bajo...que tiene los nodos leaf
            if (!node.isLeaf()) {

                 // In the tree built by createNodes, the nodes below the root that have children
                 // carry a VarianteInfo, so this cast matches them; lblImagen is assigned later in
                 // the constructor but before any user event can arrive.
                 VarianteInfo variante = (VarianteInfo) nodeInfo;
                 lblImagen.setIcon(variante.icon);                	
            }
          }
        };

        tree.addTreeWillExpandListener(treeWillExpandListener);
        
        // en funcion del nivel, mostrar información concreta
        tree.addTreeSelectionListener(new TreeSelectionListener() {
            // Runs after each selection change, including clearing, which is why a null node is
            // ignored.
            public void valueChanged(TreeSelectionEvent e) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();

                if (node == null)
                    return;

                // Recupera el objeto guardado en el UserObject
                Object nodeInfo = node.getUserObject();

                // En el nivel más bajo, el leaf
                if (node.isLeaf()) {

                    ReferenciaInfo info = (ReferenciaInfo) nodeInfo;
                    // Only leaves change the result; selecting a variant node leaves
                    // nuevaReferencia as it was.
                    nuevaReferencia = info.ref;
                    
                    // Recoger nivel padre
					DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) node.getParent();
					
					// Si no está en el nivel más bajo
					if (!parentNode.isLeaf()) {
						
						// A leaf's parent is always a variant node here, so the preview follows
						// the selected reference.
						VarianteInfo varInfo = (VarianteInfo)parentNode.getUserObject();
						lblImagen.setIcon(varInfo.icon);
					}				                    
		         }
            }
        });

        // Listener de cualquier click de ratón
        tree.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent me) {
				// A mouse click toggles the row under the pointer, in addition to the selection
				// change that the tree makes itself.
				doMouseClicked(me);
			}
		});
        
        // Single Selection
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        JPanel panel_info = new JPanel();
        panel.add(panel_info);
        panel_info.setOpaque(false);
        panel_info.setBorder(new EmptyBorder(5, 10, 50, 10));
        panel_info.setLayout(new BorderLayout(0, 0));
        
        lblImagen = new JLabel("");
        lblImagen.setHorizontalAlignment(SwingConstants.CENTER);
        lblImagen.setAlignmentY(Component.TOP_ALIGNMENT);
        lblImagen.setAlignmentX(Component.CENTER_ALIGNMENT);
        // The first picture is shown at start whatever variante was passed in.
        lblImagen.setIcon(imageBasic);
        panel_info.add(lblImagen);

        {
        	JPanel panel_buttons = new JPanel();
        	panel_buttons.setOpaque(false);
        	panel_buttons.setBorder(new EmptyBorder(5, 5, 5, 5));
        	panel_buttons.setAlignmentY(1.0f);
        	panel_buttons.setLayout(new BoxLayout(panel_buttons, BoxLayout.X_AXIS));
        	getContentPane().add(panel_buttons, BorderLayout.SOUTH);

        	// Glue pushes both buttons to the right edge of the south row.
        	Component glue = Box.createGlue();
        	panel_buttons.add(glue);
        	
        	JButton button_cancel = new JButton(resourceLang.getString("btn_cancel"));
            panel_buttons.add(button_cancel);

        	Component rigidArea = Box.createRigidArea(new Dimension(7, 7));
        	panel_buttons.add(rigidArea);
        	
        	button_ok = new JButton(resourceLang.getString("btn_ok"));
        	panel_buttons.add(button_ok);

            // Evento del botón OK
        	{
	        	// OK keeps nuevaReferencia as the listener last set it; hiding the dialog releases
	        	// the blocked setVisible call in showDialog.
	        	button_ok.addActionListener(new ActionListener() {
	        		
	        		public void actionPerformed(ActionEvent e) { 
	        			
	        			DialogReferences.this.setVisible(false);
	
	        			// release the JDialog object 
	        			DialogReferences.this.dispose();
	        		}
	            });
        	}
	        
	        // Evento del botón cancelar
	        {
		        button_cancel.addActionListener(new ActionListener() {
		        	
		        	public void actionPerformed(ActionEvent e) {
		        		
		        		// Cancel discards any leaf chosen during this session.
		        		nuevaReferencia = referencia;
		        		
		        		DialogReferences.this.setVisible(false);
		        		
		        		// release the JDialog object 
		        		DialogReferences.this.dispose();
		        	}
		        });
	        }
        }
        
        // Disabled after construction; the renderer enables it when a selected leaf is painted.
        button_ok.setEnabled(false);
        
        // Evento de cierre de la ventana
        {
	        addWindowListener(new WindowAdapter() {
      
	            public void windowClosing(WindowEvent windowEvent) {
	            	
	            	// Closing the window is treated like Cancel.
	            	nuevaReferencia = referencia;
	            	
	            	DialogReferences.this.setVisible(false);
	            	
	            	// release the JDialog object 
	                DialogReferences.this.dispose();
	            }
	        });
        }
        
        // With DO_NOTHING_ON_CLOSE the windowClosing handler above is the only path that runs when
        // the title-bar close is used.
        this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        // Being modal makes setVisible(true) in showDialog wait until OK, Cancel or window closing
        // hides the dialog.
        this.setModal(true);
        this.pack();
        this.setLocationRelativeTo(parent);
        // The constructor builds the dialog but does not show it; callers use showDialog.
        this.setVisible(false);
	}
    
	/**
	 * Returns the last chosen or restored number, which is the final result once the dialog has
	 * closed.
	 */
	public int getReferencia(){
		
		return nuevaReferencia;
	}

    /**
     * Because the dialog is modal, setVisible(true) returns only after the dialog is hidden, so
     * the returned value is either the confirmed leaf or the original reference.
     */
    public int showDialog() {
    	
    	setVisible(true);
    	lblDummy.requestFocus();
    	return nuevaReferencia;
	}
	
	/**
	 * Does nothing while no node is selected; otherwise it flips the row under the pointer between
	 * expanded and collapsed, so a single click on a variant name opens or closes it.
	 */
	private void doMouseClicked(MouseEvent me) {
		
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();

        if (node == null) {
        	
        	return;
        }
        
		if (tree.isCollapsed(tree.getRowForLocation(me.getX(), me.getY()))) {
			
			tree.expandRow(tree.getRowForLocation(me.getX(), me.getY()));
		
		} else {
			
			tree.collapseRow(tree.getRowForLocation(me.getX(), me.getY()));
		}
	}

	/* Sirve para expandir todos los nodos secundarios de un arbol */
	@SuppressWarnings("unused")
	private void expandAllNodes(JTree tree, int startingIndex, int rowCount) {
		for (int i = startingIndex; i < rowCount; ++i) {
			tree.expandRow(i);
		}

		if (tree.getRowCount() != rowCount) {
			expandAllNodes(tree, rowCount, tree.getRowCount());
		}
	}

	// crear los nodos a partir de la estructura definida
	private void createNodes(DefaultMutableTreeNode top){
		
		DefaultMutableTreeNode variante = null;
		DefaultMutableTreeNode referencia = null;

		// The VarianteInfo keeps the icon it is given, so the pictures must already be scaled when
		// this runs.
		variante = new DefaultMutableTreeNode(new VarianteInfo(Variantes.getVarName(Variantes.REF_532101), imageBasic));
		top.add(variante);
			
		referencia = new DefaultMutableTreeNode(new ReferenciaInfo(Variantes.REF_532101));
		variante.add(referencia);
	
		variante = new DefaultMutableTreeNode(new VarianteInfo(Variantes.getVarName(Variantes.REF_532111), imageBasicSat));
		top.add(variante);
			
		referencia = new DefaultMutableTreeNode(new ReferenciaInfo(Variantes.REF_532111));
		variante.add(referencia);
		
		variante = new DefaultMutableTreeNode(new VarianteInfo(Variantes.getVarName(Variantes.REF_532121), imagePro));
		top.add(variante);
			
		referencia = new DefaultMutableTreeNode(new ReferenciaInfo(Variantes.REF_532121));
		variante.add(referencia);

		variante = new DefaultMutableTreeNode(new VarianteInfo(Variantes.getVarName(Variantes.REF_532131), imageProSat));
		top.add(variante);
			
		referencia = new DefaultMutableTreeNode(new ReferenciaInfo(Variantes.REF_532131));
		variante.add(referencia);
		
		// Second leaf under the last variant, whose label gets the " (SPECIAL)" suffix from
		// ReferenciaInfo.toString.
		referencia = new DefaultMutableTreeNode(new ReferenciaInfo(Variantes.REF_532132));
		variante.add(referencia);		
	}

	// Clase asociada como info de cada nodo del nivel 2
    private class ReferenciaInfo {
        
    	int ref;
        
    	public ReferenciaInfo(int referencia){

        		ref=referencia;
        }
        
        public String toString() {
        	
        	// The label is "REF. " followed by the decimal number; only REF_532132 also gets "
        	// (SPECIAL)".
        	String ref_string = "REF. " + String.valueOf(ref);
        	
        	if(ref == Variantes.REF_532132){
        		
        		ref_string += " (SPECIAL)";
        	}
        	
        	return ref_string;
        }
    }
    
	// Clase asociada como info de cada nodo del nivel 1
    private class VarianteInfo {
        
    	String name;
    	ImageIcon icon;
        
        public VarianteInfo(String name, ImageIcon icon) {

        	this.name = name;
        	this.icon = icon;
        }

        public String toString() {
        	
        	// The shown text is the name from Variantes.getVarName, prefixed with "Avant X" and
        	// two spaces.
        	return "Avant X  " + name;
        }
    }
}
