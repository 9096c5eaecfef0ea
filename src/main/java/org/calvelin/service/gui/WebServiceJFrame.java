/*
 * A Swing window for one web service, with a row of buttons over a read-only text area that shows
 * replies. Every button action goes through one wrapper that logs an exception and shows its
 * message in a dialog. initialiseAndOpen must run before any button that uses serviceInterface,
 * because that is where the interface is created and started. Calls come from a chosen XML file,
 * or from a caller of setupAndWebServiceCall, and are added to the service before its remote
 * thread is started. processReply turns the reports into text, keeps the last reply for the To
 * Data Hub button, and appends the text on the Swing thread.
 */
package org.calvelin.service.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.calvelin.def.gui.MainGuiDef;
import org.calvelin.def.gui.ServiceGuiDef;
import org.calvelin.service.DynamicJFrame;
import org.calvelin.service.control.WebServiceInterface;
import org.calvelin.service.model.WsQueryModel;
import org.calvelin.service.parser.WebServiceParser;
import org.calvelin.util.TimeConst;
import org.calvelin.ws.WsMethodInfo;
import org.calvelin_xml.abs.Element;
import org.calvelin_xml.model.XmlHandler;
import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;

/**
 * The window of a Web Service: sets up the calls that WS_Config descriptions give and shows the
 * replies of the service's scheduled calls.
 */
public class WebServiceJFrame extends DynamicJFrame implements ServiceGuiDef
{
	/**
	 * Shared by all windows of this class and passed to ExceptionHandler for every failed action.
	 */
	private static Logger logger = LoggerHandler.getLogger(WebServiceJFrame.class.getName());

	/**
	 * Null until initialiseAndOpen creates it, and every button except Open WS_Config calls it.
	 */
	private WebServiceInterface serviceInterface;
	/**
	 * The text area is 25 rows by 70 columns and grows only through the append that processReply
	 * posts to the Swing thread.
	 */
	private final JTextArea jTextAreaReplies = new JTextArea(25, 70);
	private final JTextField jTextFieldCallID = new JTextField(10);
	/**
	 * The compact text of the newest report that had a reply; it stays null until such a report
	 * arrives.
	 */
	private String lastReply;

	public WebServiceJFrame()
	{
		final JPanel controls = new JPanel(new FlowLayout(FlowLayout.LEFT));
		controls.add(button("Open WS_Config...", () -> openConfig()));
		controls.add(new JLabel("Call ID:"));
		controls.add(jTextFieldCallID);
		// The ID is trimmed before lookup, and the boolean result chooses which of the two
		// messages is shown.
		controls.add(button("Remove Call", () -> status(serviceInterface.removeWebServiceCall(jTextFieldCallID.getText().trim()) ? "Call removed." : "No call with this ID.")));
		controls.add(button("Reset", () -> {
			serviceInterface.resetService();
			status("All calls removed.");
		}));
		controls.add(button("Stop", () -> {
			serviceInterface.stopService();
			status("Service stopped.");
		}));
		controls.add(button("To Data Hub", () -> {
			serviceInterface.toDataHub(lastReply);
			status("The last reply was sent to the Data Hub.");
		}));
		jTextAreaReplies.setEditable(false);
		getContentPane().add(controls, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(jTextAreaReplies), BorderLayout.CENTER);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
	}

	/**
	 * Lets the button lambdas throw checked exceptions, which the button wrapper then catches.
	 */
	private interface Action
	{
		void run() throws Exception;
	}

	private JButton button(final String text, final Action action)
	{
		final JButton button = new JButton(text);
		// Any exception from the action is logged and then shown, so a failed action never escapes
		// the listener.
		button.addActionListener(evt -> {
			try
			{
				action.run();
			}
			catch(Exception e)
			{
				ExceptionHandler.handleException(logger, "Error", text, null, e);
				status("Error: " + e.getMessage());
			}
		});
		return button;
	}

	private void status(final String message)
	{
		// A modal dialog titled with the window title, which is the service ID once
		// initialiseAndOpen has run.
		JOptionPane.showMessageDialog(this, message, getTitle(), JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * The steps run in order: title, interface, service details, visible, ID; the interface starts
	 * only at the end.
	 */
	public void initialiseAndOpen(String serviceID, String serviceType, String servicePassword, String adminKey, Element serviceHandle, String serverPassword, MainGuiDef mainGui) throws Exception
	{
		setTitle(serviceID);
		this.mainGui = mainGui;
		serviceInterface = new WebServiceInterface(this, serviceID, serviceType, servicePassword, adminKey);
		serviceInterface.setServiceDetails(serviceHandle, serverPassword);
		setVisible(true);
		setID(serviceID);
		serviceInterface.start();
	}

	private void openConfig() throws Exception
	{
		final JFileChooser chooser = new JFileChooser();
		// Cancelling the chooser does nothing and shows no message.
		if(chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			// The chosen file is read into an element, and the boolean from setupAndWebServiceCall
			// picks the success message or the error dialog.
			if(setupAndWebServiceCall(XmlHandler.elementFromStream(new FileInputStream(chooser.getSelectedFile())))) status("The call has been set up.");
			else JOptionPane.showMessageDialog(this, "Error: the call could not be set up.", getTitle(), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Sets up on the service the call that a WS_Config element describes, every Time (in
	 * Time_Period units, else milliseconds) for Iterations times, and starts the service's thread;
	 * false when the call could not be set up.
	 */
	public boolean setupAndWebServiceCall(Element instruction)
	{
		try
		{
			// Absent keys fall back to defaults: with no Time and no Iterations, both time and
			// iterations stay 0.
			final HashMap call = new WebServiceParser().parse(instruction);
			final WsMethodInfo wsInfo = (WsMethodInfo)call.get("Web_Service_MethodInfo");
			long time = call.containsKey("Time") ? (Long)call.get("Time") : 0;
			// The time is converted only when Time_Period is present; for example, a Time of 5
			// with no period stays 5.
			if(call.containsKey("Time_Period")) time = TimeConst.asTimeUnit((String)call.get("Time_Period"), time);
			final int iterations = call.containsKey("Iterations") ? (Integer)call.get("Iterations") : 0;
			// The call is registered under the method name from Web_Service_MethodInfo.
			serviceInterface.addWebServiceCall(time, iterations, wsInfo.getName(), wsInfo, (WsQueryModel)call.get("Query_Model"));
			// The remote thread is started after each call is added, not once for all calls.
			serviceInterface.startRemoteServiceThread();
			return true;
		}
		catch(Exception e)
		{
			// A parse error, a failed cast or a missing method info all end here, and the method
			// returns false instead of throwing.
			ExceptionHandler.handleException(logger, "Error", "setupAndWebServiceCall", null, e);
			return false;
		}
	}

	/** Shows each report: its status line, then its reply. */
	public void processReply(ArrayList replies)
	{
		// Each report is a list: index 0 holds the status line, and index 1, when present, holds
		// the reply.
		final StringBuilder text = new StringBuilder();
		for(Object next : replies)
		{
			final ArrayList report = (ArrayList)next;
			text.append(report.get(0)).append('\n');
			if(report.size() > 1)
			{
				// An element reply is kept as compact XML but shown formatted; any other reply
				// goes through String.valueOf, so null becomes "null".
				lastReply = report.get(1) instanceof Element ? XmlHandler.xmlToString((Element)report.get(1)) : String.valueOf(report.get(1));
				text.append(report.get(1) instanceof Element ? XmlHandler.xmlToFormattedString((Element)report.get(1)) : lastReply).append('\n');
			}
		}
		// The text is built off the Swing thread, and only the append is posted to it, so this can
		// be called from any thread.
		SwingUtilities.invokeLater(() -> jTextAreaReplies.append(text.toString()));
	}
}
