package unnamed;

/**
 * Starts ItemListFrame on its own (its main): the list of a new, empty route of a session on the
 * running host.
 */
class AppStarter implements Runnable {

    AppStarter() {
        super();
    }

    public void run() {
        final MainWindowSession session = new MainWindowSession(ApplicationContext.getInstance());
        // The route's number and name are one past the number of groups in the session: 1 when it
        // holds none.
        final ProjectRoute route = new ProjectRoute(session, session.getGroups().size() + 1, String.valueOf(session.getGroups().size() + 1));
        new ItemListFrame(session, route).setVisible(true);
    }
}
