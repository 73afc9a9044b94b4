package jet.server.cluster.blocks;

/**
 * Commands carried by a MapEvent between members.
 */
enum MapCmd
{
    GET,
    GET_ALL,
    PUT,
    PUT_IF_ABSENT,
    PUT_ALL,
    REMOVE,
    RETAIN_ALL,
    CLEAR,
    /**
     * Directory commands are answered by the Directory, not applied to the data.
     */
    DIR_GET_STATE,
    DIR_CMP_AND_GET_LATEST
}
