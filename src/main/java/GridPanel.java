import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;

/*
 * Grid panel lays out components in
 * cells of a column and row grid.
 */

class GridPanel extends Panel {

	public GridPanel()
	{
		setLayout(gridBagLayout);
	}

	public void add(Component c, int column, int row)
	{
		GridBagConstraints constraints = new GridBagConstraints();

		constraints.gridx = column;
		constraints.gridy = row;

		gridBagLayout.setConstraints(c, constraints);
		add(c);
	}

	protected GridBagLayout gridBagLayout = new GridBagLayout();
}
