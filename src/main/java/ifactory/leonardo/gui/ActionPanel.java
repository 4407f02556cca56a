/*
 * Panel that relays action events from its child buttons and text fields to its own
 * ActionListeners. Each relayed event is new, has this panel as source and keeps the original
 * command string. Children are hooked up as they are added through addImpl and unhooked in
 * remove(int). Value accessors read and write the first numeric or text field among the children.
 * Text fields also pass focus gains up to a parent PeriodRowPanel.
 */
package ifactory.leonardo.gui;

import ifactory.leonardo.gui.timelinetable.PeriodRowPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ActionPanel extends JPanel implements ActionListener
{
	public ActionPanel()
	{
		super();
	}
	public ActionPanel(LayoutManager layout)
	{
		super(layout);
	}

	public ActionPanel(LayoutManager layout, boolean isDoubleBuffered)
	{
		super(layout,isDoubleBuffered);
	}

	public ActionPanel(boolean isDoubleBuffered)
	{
		super(isDoubleBuffered);
	}

	public void actionPerformed(ActionEvent ev)
	{
		// Only the command string survives; modifiers, timestamp and the original source are
		// replaced in fireActionPerformed.
		fireActionPerformed(ev.getActionCommand());
	}
	
	public void addActionListener(ActionListener listener)
	{
		listenerList.add(ActionListener.class, listener);
	}
	
	/**
	 * Container routes every add overload through addImpl, so each way of adding a child gets this
	 * registration.
	 */
	public void addImpl(Component comp, Object constraints, int index)
	{
		super.addImpl(comp, constraints, index);
		/* Damit wir alle ActionCommands zu diesen Controllen diese an unseren
		   eigenen Listener weiterreichen können, melden wir uns als Listener
		   für die Komponenten an, die ActionEvents absetzen können.
		 */
		
		if(comp instanceof JButton)
			((JButton)comp).addActionListener(this);
		else if (comp instanceof JTextField){
			((JTextField)comp).addActionListener(this);
			((JTextField)comp).addFocusListener(new FocusListener(){
				public void focusLost(FocusEvent e){
					
				}
				
				public void focusGained(FocusEvent e){
					// Focus is forwarded only when this panel's direct parent is a PeriodRowPanel;
					// otherwise the gain is ignored.
					if (ActionPanel.this.getParent() instanceof PeriodRowPanel){
						((PeriodRowPanel)ActionPanel.this.getParent()).focusGained(e);
					}
					
				}
			});
		}
			
	}
	
	protected void fireActionPerformed(String command)
	{
		// EventListenerList stores alternating class/listener pairs, so the loop steps by two from
		// the end and notifies the most recently added listener first.
		Object lListenerList[] = listenerList.getListenerList();
		ActionEvent lEv = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command);
		for(int i = lListenerList.length-2; i >= 0; i-=2)
		{
			if(lListenerList[i] == ActionListener.class)
				((ActionListener)lListenerList[i+1]).actionPerformed(lEv);
		}
			
	}
	
	public JButton getButton()
	{
		for(int i = 0; i < getComponentCount(); i++)
			if(getComponent(i) instanceof JButton)
				return (JButton)getComponent(i);
		return null;
	}
	
	public Object getValue()
	{
		// The first child that is an IntegerField, FloatField or JTextField decides the result.
		// Typed fields give their own value and a plain text field gives its text; with no such
		// child the result is null.
		for(int i = 0; i < getComponentCount(); i++)
		{
			if(getComponent(i) instanceof IntegerField)
			{
				IntegerField lComp = (IntegerField)getComponent(i);
				return lComp.getValue();
			}else if(getComponent(i) instanceof FloatField)
			{
				FloatField lComp = (FloatField)getComponent(i);
				return lComp.getValue();
			}else if(getComponent(i) instanceof JTextField)
			{
				JTextField lComp = (JTextField)getComponent(i);
				return lComp.getText();
			}
		}
		return null;
	}
	
	public void setValue(Object value)
	{
		for(int i = 0; i < getComponentCount(); i++)
		{
			if(getComponent(i) instanceof IntegerField)
			{
				IntegerField lComp = (IntegerField)getComponent(i);
				lComp.setValue(value);
				return;
			}else if(getComponent(i) instanceof FloatField)
			{
				FloatField lComp = (FloatField)getComponent(i);
				lComp.setValue(value);
				return;
			}else if(getComponent(i) instanceof JTextField)
			{
				JTextField lComp = (JTextField)getComponent(i);
				// A null value clears the text field instead of showing the string "null".
				lComp.setText(value != null ? value.toString() : null);
				return;
			}
		}
	}
	
	
	public void remove(int pos)
	{
		// The child is fetched before super.remove so it can still be unregistered from this
		// panel's action relay afterwards.
		Component lRemovedComp = getComponent(pos);
		super.remove(pos);
		if(lRemovedComp instanceof JButton)
			((JButton)lRemovedComp).removeActionListener(this);
		else if (lRemovedComp instanceof JTextField)
			((JTextField)lRemovedComp).removeActionListener(this);
	}
	
	
	public void removeActionListener(ActionListener listener)
	{
		listenerList.remove(ActionListener.class, listener);
	}
	
	public void setFieldForeground(Color color)
	{
		JTextField lComp = null;
		// Only the first JTextField is recolored; without one the call does nothing.
		for (int i=0; i<getComponentCount(); i++) {
			if (getComponent(i) instanceof JTextField) {
				lComp = (JTextField)getComponent(i);
				break;
			}
		}
		if (lComp == null)
			return;
		lComp.setForeground(color);
	}
	
	public ObjectSpaceFrame getRootFrame() {
		// The walk starts at this panel itself and returns null when no ancestor is an
		// ObjectSpaceFrame.
		for(Component c=this; c!=null; c=c.getParent())
			if(c instanceof ObjectSpaceFrame) {
				return (ObjectSpaceFrame)c;
			}
		return null;
	}
	
	public Component getNonButtonComponent() {
		for (int i = 0; i < this.getComponentCount(); i++) {
			Component comp = this.getComponent(i);
			if(comp instanceof IntegerField ||
			   comp instanceof FloatField ||
			   comp instanceof JTextField)
				return comp;
		}
		return null;
	}
}
