/*
 * Stacks a command line above an information bar in a BorderLayout panel, using the supplied
 * components or, with no arguments, newly created ones.
 */
import java.awt.BorderLayout;
import java.awt.Panel;

public class InformationArea extends Panel {

  int 		mx, my;
  CommandLine	commandLine;
  InformationBar informationBar;

  InformationArea(CommandLine commandLine, InformationBar informationBar) {
    setLayout(new BorderLayout());
    this.commandLine    = commandLine;
    this.informationBar = informationBar;
    add("North", this.commandLine);
    add("South", this.informationBar);
  }

  InformationArea() {
    setLayout(new BorderLayout());
    commandLine = new CommandLine();
    informationBar = new InformationBar();
    add("North", commandLine);
    add("South", informationBar);
  }

}
