package unnamed;

public interface GroupResolver {

	/** Indique qu'un enregistrement appartient à l'utilisateur connecté. */
	boolean isOwnedByCurrent(ValidationRecord record);

	/**
	 * Retourne le libellé d'état à afficher pour l'enregistrement.
	 */
	String getStatusText(ValidationRecord record);
}
