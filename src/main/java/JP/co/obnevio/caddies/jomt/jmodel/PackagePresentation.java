/*
 * Adds no members: every behaviour comes from RectPresentation, typed as an IPackagePresentation.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

public class PackagePresentation extends RectPresentation implements IPackagePresentation {
}
