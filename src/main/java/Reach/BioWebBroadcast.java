package Reach;

import Andar.FilterMaintenanceApp;

/**
 * The web counterpart of a grid tile's broadcast: it knows the grid, the tile (its BioTab key) and
 * the account of the profile, from which the web page's rows send their selections.
 */
public class BioWebBroadcast
{
	private final FilterMaintenanceApp maintenanceApp;
	private int bioTabKeyNumber;
	private int bioTabAccountNumber;

	public BioWebBroadcast(FilterMaintenanceApp maintenanceApp)
	{
		this.maintenanceApp = maintenanceApp;
	}

	public void setBioTabKeyNumber(int bioTabKeyNumber)
	{
		this.bioTabKeyNumber = bioTabKeyNumber;
	}

	public void setBioTabAccountNumber(int bioTabAccountNumber)
	{
		this.bioTabAccountNumber = bioTabAccountNumber;
	}
}
