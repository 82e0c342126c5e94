/*
 * Shows a read-only text area with registration details, choosing between two fixed texts by the
 * registered flag. It builds on the title-only MessageDialog constructor, which supplies the OK
 * button along the bottom and the BorderLayout that the region names used here rely on.
 */
import java.awt.Container;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;

class Registration extends MessageDialog {

	public Registration(Frame parent, String title, boolean registered)
	{
		super(parent, title);

		this.parent = parent;
		
		setSize(360, 300);
		
		Container panel;
		
		panel = new Panel();
		
		// Eight rows by forty columns sets the preferred size that pack later uses.
		TextArea information = new TextArea(8, 40);
		
		if (registered) {
			information.append("CodeQuill Registration Information");
			information.append("\n");
			information.append("\n");
			information.append("This is a registered version of CodeQuill.");
			information.append("\n");
			information.append("If you are not a registered user please see");
			information.append("\n");
			information.append("the registration.txt file which is included ");
			information.append("\n");
			information.append("in the distribution.");
			information.append("\n");
			information.append("To register, visit the BMT Micro site at:");
			information.append("\n");
			information.append("    http://www.bmtmicro.com");
			information.append("\n");
		}
		else {
			information.append("CodeQuill Registration Information");
			information.append("\n");
			information.append("\n");
			information.append("This is an unregistered version of CodeQuill.");
			information.append("\n");
			information.append("This version may be used for 30 days after ");
			information.append("\n");
			information.append("which time you are required to register");
			information.append("\n");
			information.append("CodeQuill or remove it.");
			information.append("\n");
			information.append("For additional CodeQuill registration information");
			information.append("\n");
			information.append("see the registration.txt file included in the");
			information.append("\n");
			information.append("distribution.");
			information.append("\n");
			information.append("To register, visit the BMT Micro site at:");
			information.append("\n");
			information.append("    http://www.bmtmicro.com");
			information.append("\n");
		}

		panel.add("North", information);
		
		information.setEditable(false);
		
		add("North", panel);
		
		// Empty panels on both sides act as margins around the text.
		add("East", new Panel());
		add("West", new Panel());

		// pack resizes the dialog to the preferred sizes of its contents, replacing the setSize
		// call made above.
		pack();

		centerDialog();
	}
	
	Panel textPanel = new Panel();

	Frame parent;
}
