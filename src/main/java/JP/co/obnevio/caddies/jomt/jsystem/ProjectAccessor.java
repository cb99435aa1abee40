/*
 * Keeps one mutable reference to the open project, which is null until setCurrentProject is
 * called.
 */
package JP.co.obnevio.caddies.jomt.jsystem;

import JP.co.obnevio.caddies.jomt.jmodel.Project;

/** Holds the current project. */
public class ProjectAccessor {

    private Project currentProject;

    public Project getCurrentProject() {
        return currentProject;
    }

    public void setCurrentProject(Project project) {
        currentProject = project;
    }
}
