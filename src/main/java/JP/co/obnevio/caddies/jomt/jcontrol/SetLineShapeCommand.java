/*
 * Style command for the "line.shape" key of binary relation presentations. It accepts only "line",
 * "line_right_angle", "curve" and "curve_right_angle", with "line" as the default. After the base
 * class writes the value, the two right-angle shapes are squared through RelationUtil. Other
 * shapes drop the bend points of straight relations that are not self relations.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationElement;
import JP.co.obnevio.caddies.jomt.jmodel.RelationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.StyleUtil;

public class SetLineShapeCommand extends SetStyleValueCommand {

    /**
     * 直角系の場合は直角化し、それ以外の直線ではベンディングポイントを削除する。
     */
    @Override
    protected void setStyleValue(PresentationElement target, String styleKey,
            String value) {
        // The base write happens first; the target is then cast, so this command expects binary
        // relation presentations.
        super.setStyleValue(target, styleKey, value);

        IBinaryRelationPresentation presentation =
            (IBinaryRelationPresentation) target;
        boolean isRightAngle = false;
        // The shape is read from the inherited styleValue field, not from the value parameter.
        if ("line_right_angle".equals(styleValue)) {
            isRightAngle = true;
        } else if ("curve_right_angle".equals(styleValue)) {
            isRightAngle = true;
        }
        if (isRightAngle) {
            RelationUtil.applyRightAngle(presentation);
        } else {
            // Bend points are cleared only when some exist and the relation is neither curved nor
            // a self relation; a self relation keeps its points.
            if (presentation.getPoints().length > 0
                && !presentation.isCurve() && !presentation.isSelfRelation()) {
                presentation.setPoints(new Pnt2d[0]);
            }
        }
    }

    /**
     * @return スタイルキー
     */
    @Override
    protected String getStyleKey() {
        return "line.shape";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getDefaultValue() {
        return "line";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean isSameValue(
            PresentationElement presentation,
            String styleKey,
            String value) {
        // Two nulls also count as the same value.
        String currentVal = StyleUtil.getLineShape(presentation);
        if (value != null && value.equals(currentVal)) {
            return true;
        } else if (value == null && currentVal == null) {
            return true;
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isValidValue(String value) {
        if ("line".equals(value) || "line_right_angle".equals(value)
            || "curve".equals(value)
            || "curve_right_angle".equals(value)) {
            return true;
        }
        return false;
    }
}
