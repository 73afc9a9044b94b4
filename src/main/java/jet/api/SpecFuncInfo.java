package jet.api;

/**
 * The special function a summary applies.
 */
public class SpecFuncInfo
{
}
